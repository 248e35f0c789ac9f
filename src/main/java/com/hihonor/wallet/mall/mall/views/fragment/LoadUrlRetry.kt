/*
 * Retry callback that logs and reloads the given URL in the fragment when invoked; LoadUrlTimeout
 * hands it to the Failed layout state.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

/**
 * 刷新URL
 * */
class LoadUrlRetry(
    private val fragment: MallWebFragment,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        LogX.i("MallWebFragment", "loadUrl->4")
        fragment.loadUrl(url)
    }
}
