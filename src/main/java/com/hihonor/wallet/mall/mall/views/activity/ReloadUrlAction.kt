/*
 * Loads the URL fixed at construction into the given activity.
 */
package com.hihonor.wallet.mall.mall.views.activity

class ReloadUrlAction(
    private val activity: YoyoWebActivity,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        activity.loadUrl(url)
    }
}
