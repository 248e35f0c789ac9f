/*
 * Retry action for the Failed layout. When invoked it reloads the activity's url, then logs under
 * the client's tag.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX

class ReloadErrorPageCallback(
    private val activity: MallMainActivity,
    private val client: MallWebViewClient
) :
    () -> Unit {
    override fun invoke() {
        //重新加载
        activity
            .loadUrl(activity.url)
        LogX.i(client.TAG,  "loadUrl--->1")
    }
}
