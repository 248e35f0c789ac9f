package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX

import kotlinx.coroutines.CoroutineScope

/** Loads the given URL and logs the load trigger with the scope's tag. */
internal fun MallMainActivity.loadUrlFromScope(url: String, scope: CoroutineScope) {
    // The log follows the load, so it records an already issued request.
    loadUrl(url)
    LogX.i(scope.TAG, "loadUrl--->3")
}
