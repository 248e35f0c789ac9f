/*
 * Reacts to the account-removal broadcast by clearing the stored user info in the background and
 * ignores every other action.
 */
package com.hihonor.wallet.user.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import kotlinx.coroutines.launch

/**
 * 接收退出登录广播 ACTION_REMOVE_ACCOUNT com.hihonor.id.ACTION_REMOVE_ACCOUNT
 */
class CloudAccountReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LogX.i("UserUtil", "CloudAccountReceiver user logout context = $context")
        // Any other action only produces the log line above.
        when (intent.action) {
            "com.hihonor.id.ACTION_REMOVE_ACCOUNT" -> {
                LogX.i("UserUtil", "CloudAccountReceiver user logout")
                // Launched in the application-wide scope, so onReceive does not wait for the
                // clearing to finish.
                CommonModule.applicationCoroutineScope().launch {
                    UserUtil.clearUserInfo()
                }
            }
        }
    }
}
