/*
 * Reloads by loading the activity's url as read at invocation time.
 */
package com.hihonor.wallet.mall.mall.views.activity

class ReloadPageAction(private val activity: YoyoWebActivity) : () -> Unit {
    override fun invoke() {
        activity.loadUrl(activity.url)
    }
}
