/*
 * Pre-inflates the call log list header view on a dedicated background HandlerThread, so a caller
 * can take a ready view instead of inflating one on demand. One process-wide instance is built
 * lazily with double-checked locking, and it posts messages to its own looper.
 * initCallLogListHeaderViewInBackground queues the inflation. getCallLogListHeaderView then hands
 * out the cached view once, or inflates a fresh one if none is ready.
 */
package com.android.contacts.calllog

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.ContextThemeWrapper
import android.view.View
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.util.HwLog

class CallLogPerfHelper private constructor(
    private val mContext: Context,
    private val handlerThread: HandlerThread
) : Handler(handlerThread.looper) {
    private var mCachedCallLogListHeaderView: View? = null

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_INIT_CALL_LOG_LIST_HEADER_VIEW -> initCallLogListHeaderView()
            // Quitting safely lets messages already queued, such as a pending inflation, finish
            // first.
            MSG_QUIT_HANDLER_THREAD -> handlerThread.quitSafely()
        }
    }

    fun initCallLogListHeaderViewInBackground() {
        // When split screen is needed no prefetch happens, and the getter inflates on its caller's
        // thread.
        if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            sendEmptyMessage(MSG_INIT_CALL_LOG_LIST_HEADER_VIEW)
        }
    }

    private fun initCallLogListHeaderView() {
        mCachedCallLogListHeaderView = inflateCallLogListHeader()
    }

    fun getCallLogListHeaderView(): View {
        var callLogListHeader = mCachedCallLogListHeaderView
        if (callLogListHeader == null) {
            callLogListHeader = inflateCallLogListHeader()
        } else {
            // Clearing the cache gives each prefetched view to just one caller, since a View can
            // have only one parent.
            mCachedCallLogListHeaderView = null
        }
        return callLogListHeader
    }

    private fun inflateCallLogListHeader(): View {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "inflater callLog header")
        }
        return createCallLogTabContainer(mContext)
    }

    companion object {
        private const val MSG_INIT_CALL_LOG_LIST_HEADER_VIEW = 1000
        private const val MSG_QUIT_HANDLER_THREAD = 1010
        private const val TAG = "CallLogPerfHelper"

        @Volatile
        private var instance: CallLogPerfHelper? = null

        fun getInstance(context: Context): CallLogPerfHelper = instance ?: synchronized(this) {
            instance ?: buildCallLogPerfHelper(context).also { instance = it }
        }

        private fun buildCallLogPerfHelper(context: Context): CallLogPerfHelper {
            // Lite products run the background thread at a raised priority
            val handlerThread = if (CommonUtilMethods.getIsLiteFeatureProducts() || CommonUtilMethods.isUltraLiteProduct()) {
                HandlerThread(TAG, -19)
            } else {
                HandlerThread(TAG)
            }
            handlerThread.start()
            return CallLogPerfHelper(ContextThemeWrapper(context.applicationContext, context.theme), handlerThread)
        }
    }
}
