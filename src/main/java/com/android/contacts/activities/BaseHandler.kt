/*
 * Handler that passes side safe-area messages to its activity and holds the activity weakly, so
 * queued messages do not keep a finished activity alive.
 */
package com.android.contacts.activities

import android.graphics.Rect
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.hihonor.contacts.standardlib.util.ActivityHelper
import java.lang.ref.WeakReference

class BaseHandler(activity: FragmentActivity) : Handler() {
    private val mWeakRef: WeakReference<FragmentActivity>

    init {
        mWeakRef = WeakReference(activity)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity = mWeakRef.get()
        //1000：窗口安全区变化消息
        if (ActivityHelper.isActivityValid(activity) && msg.what == 1000) {
            if (activity is BaseWindow) {
                activity.onWindowInsetsChange(msg.obj as? Rect)
            }
        }
    }

    companion object {
    }
}
