/*
 * Shows custom-layout toasts from any thread: customShowToast either posts with a delay, calls
 * directly on the main thread, or posts to a main-looper Handler, and every path ends in
 * showToast. showToast cancels the previous toast held through a weak reference, inflates one of
 * two layouts, styles the text view, then positions and shows a new Toast. It stores that toast as
 * the one to cancel next time. When asked, setToastLayoutParams adds window flags through params
 * that getWindowParams reaches by reflection. Failures are caught and logged, never thrown to
 * callers.
 */
package com.hihonor.cloud.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.walletCommon.R
import java.lang.ref.WeakReference

object ToastUtils {

    /**
     * Bound to the main looper so posted toasts are always built on the UI thread, whichever
     * thread calls in.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds the last shown toast weakly so it can be cancelled later without keeping it alive;
     * only showToast writes it.
     */
    private var mWeakToast: WeakReference<Toast>? = null

    /**
     * duration goes straight to Toast.duration, so the default 0 gives the short length. A null
     * yOffset falls back to 64dp. delayed = true always posts with a 200 ms delay, even from the
     * main thread.
     */
    fun customShowToast(
        text: CharSequence,
        duration: Int = 0,
        context: Context? = null,
        delayed: Boolean = false,
        adjustWindow: Boolean = false,
        gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
        yOffset: Int? = null,
        multiLine: Boolean = false,
        noMargin: Boolean = false,
        clearMargin: Boolean = false,
        centered: Boolean = false
    ) {
        if (delayed) {
            mHandler.postDelayed({
                showToast(
                    context, text, duration, gravity, adjustWindow, yOffset, multiLine, noMargin,
                    clearMargin, centered
                )
            }, 200)
        } else {
            // On the main thread the toast is built synchronously; from other threads it is queued
            // on mHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                LogX.i(getTAG(), "ToastUtils customShowToast 2")
                showToast(
                    context, text, duration, gravity, adjustWindow, yOffset, multiLine, noMargin,
                    clearMargin, centered
                )
            } else {
                mHandler.post {
                    showToast(
                        context, text, duration, gravity, adjustWindow, yOffset, multiLine, noMargin,
                        clearMargin, centered
                    )
                }
            }
        }
    }

    private fun showToast(
        context: Context?,
        text: CharSequence,
        duration: Int,
        gravity: Int,
        adjustWindow: Boolean,
        yOffset: Int?,
        multiLine: Boolean,
        noMargin: Boolean,
        clearMargin: Boolean,
        centered: Boolean
    ) {
        // Any exception here is swallowed and only logged. By then the previous toast may already
        // be cancelled, so nothing stays on screen.
        runCatching {
            LogX.i(getTAG(), "ToastUtils showToast 1")
            // 取消上一次的Toast
            if (!checkNull(mWeakToast)) {
                mWeakToast?.get()?.cancel()
            }
            // Falls back to the global context; if that was never assigned, the lateinit read
            // throws and the catch below logs it.
            val contextPlus = context ?: WalletContext.sContext
            val toastLayout = if (noMargin) {
                R.layout.honor_wallet_toast_layout_nomargin
            } else {
                R.layout.honor_wallet_toast_layout
            }
            val layout: View = LayoutInflater.from(contextPlus).inflate(toastLayout, null)

            // The safe calls skip this when the inflated layout has no ll_toast_bg.
            if (clearMargin) {
                val llToastBg = layout.findViewById<LinearLayout>(R.id.ll_toast_bg)
                llToastBg?.setMarginBottom(0)
                llToastBg?.setMarginTop(0)
            }

            // The !! throws if the layout lacks tv_toast; runCatching then logs it and no toast
            // appears.
            val tv: TextView = layout.findViewById(R.id.tv_toast)!!
            tv.text = text
            LogX.i(getTAG(), "ToastUtils showToast massage: $text")
            // Multi-line mode caps the text at two lines with an end ellipsis; otherwise the line
            // count is unlimited.
            if (multiLine) {
                tv.maxLines = 2
                tv.ellipsize = TextUtils.TruncateAt.END
            } else {
                tv.maxLines = Int.MAX_VALUE
                tv.ellipsize = null
            }
            if (centered) {
                tv.gravity = Gravity.CENTER_HORIZONTAL
                tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
            } else {
                tv.gravity = Gravity.START
                tv.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }
            val toast = Toast(contextPlus)
            if (yOffset != null) {
                toast.setGravity(gravity, 0, yOffset)
            } else {
                // Default offset is 64dp converted by density, e.g. 64 * 3.0 + 0.5 = 192.5,
                // truncated to 192 px.
                toast.setGravity(gravity, 0, 64.getDp2px().toInt())
            }
            toast.duration = duration
            toast.view = layout
            // Applied before show() so the window is shown with these flags.
            if (adjustWindow) {
                setToastLayoutParams(toast)
            }
            toast.show()
            LogX.i(getTAG(), "ToastUtils showToast 2")
            // Set only after a successful show, so a failed attempt leaves the earlier reference
            // in place.
            mWeakToast = WeakReference(toast)
        }.exceptionOrNull()?.let {
            LogX.i(getTAG(), "ToastUtils showToast exception")
        }
    }

    /**
     * Set the flags of the toast window so that it is not focusable
     * and can be shown over the lock screen.
     *
     * [toast] The toast instance to which the layout parameters will be applied.
     */
    private fun setToastLayoutParams(toast: Toast) {
        runCatching {
            // A null result from getWindowParams takes the run branch, which only logs and leaves
            // the flags unchanged.
            getWindowParams(toast)?.apply {
                // Adds to the existing window flags rather than replacing them.
                flags = flags or (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            } ?: run {
                LogX.e(getTAG(), "ToastUtils Failed to retrieve window parameters.")
            }
        }.exceptionOrNull()?.let {
            LogX.e(getTAG(), "ToastUtils Failed to setToastLayoutParams.")
        }
    }

    /**
     * Retrieve the window parameters of the specified Toast instance.
     *
     * This method uses reflection to access the method `getWindowParams()`
     * in the Toast class.
     *
     * [toast] The Toast instance from which the window parameters will be retrieved.
     * return The [WindowManager.LayoutParams] of the toast window, or null if the
     *         parameters cannot be obtained or the method is not accessible.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun getWindowParams(toast: Toast): WindowManager.LayoutParams? {
        return try {
            // Looks the method up on the runtime class of the toast; if the lookup or call fails,
            // the catch blocks return null.
            val method = toast::class.java.getDeclaredMethod("getWindowParams").apply {
                isAccessible = true
            }
            // A result of any other type becomes null through the safe cast.
            method.invoke(toast) as? WindowManager.LayoutParams
        } catch (e: NoSuchMethodException) {
            LogX.e(getTAG(), "ToastUtils Method getWindowParams not found.", e)
            null
        } catch (e: Exception) {
            LogX.e(getTAG(), "ToastUtils Error retrieving window parameters.", e)
            null
        }
    }

    /**
     * True both for a null reference and for one whose toast has already been collected.
     */
    private fun checkNull(weakToast: WeakReference<Toast>?): Boolean {
        return weakToast?.get() == null
    }
}
