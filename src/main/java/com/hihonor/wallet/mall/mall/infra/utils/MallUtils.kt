/*
 * Provides helpers to open mall web screens and to debounce clicks. toNewWebActivity picks a
 * target activity from bundle keys, forwards the whole bundle as extras, and starts the activity
 * from the given context or from a global fallback. setOnDebouncedClickListener wraps each click
 * in its own ActionDebounce, whose timestamp state lives per listener.
 */
package com.hihonor.wallet.mall.mall.infra.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.catchStartActivity
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.views.activity.MallMainActivity
import com.hihonor.wallet.mall.mall.views.activity.MallSubWebActivity
import com.hihonor.wallet.mall.mall.views.activity.YoyoWebActivity

object MallUtils {
    fun toNewWebActivity(context: Context?, data: Bundle) {
        // The default target is MallSubWebActivity, and clearTask switches it to MallMainActivity.
        var intent = Intent(context, MallSubWebActivity::class.java)
        if (data.getBoolean("clearTask", false)) {
            intent = Intent(context, MallMainActivity::class.java)
        }
        if (data.getString("url", "").isNotBlank()) {
            // This check runs after clearTask, so a url containing "yoyo" wins: clearTask=true
            // with such a url still opens YoyoWebActivity.
            if (data.getString("url", "").isYoyo()) {
                LogX.i(getTAG(), "use yoyoActivity")
                intent = Intent(context, YoyoWebActivity::class.java)
            }
        }
        intent.putExtras(data)
        // With no context, the start falls back to WalletContext.sContext and adds NEW_TASK, which
        // Android requires when starting from outside an activity; if that is also null, nothing
        // starts.
        val sContext = if (context != null) {
            context
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            WalletContext.sContext
        }
        sContext?.catchStartActivity(intent)
        // isBack casts context to Activity, so it needs a non-null Activity context; a null or
        // other context throws here.
        if (data.getBoolean("isBack", false)) {
            (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
    }

    /**
     * This is a case-sensitive substring match anywhere in the url.
     */
    private fun String.isYoyo(): Boolean {
        return contains("yoyo")
    }

    /**
     * Each call creates its own ActionDebounce, so the 600 ms default window is tracked per view.
     */
    fun View.setOnDebouncedClickListener(interval: Long = 600, action: (View) -> Unit) {
        val debounce = ActionDebounce(this, interval, action)
        setOnClickListener {
            debounce.notifyAction()
        }
    }

    class ActionDebounce(
        private val v: View,
        private val interval: Long,
        private val action: (View) -> Unit
    ) {
        private var lastActionTime: Long = 0

        /**
         * Every tap updates lastActionTime, even a suppressed one, so rapid taps extend the block.
         * With interval 600, taps at 1000, 1500 and 2000 ms act only at 1000, because each gap is
         * 500 ms.
         */
        fun notifyAction() {
            val curTime = SystemClock.elapsedRealtime()
            // The comparison is strict, so a gap of exactly interval is still suppressed.
            val shouldAct = curTime - lastActionTime > interval
            lastActionTime = curTime
            if (shouldAct) {
                this.action(v)
            }
        }
    }
}
