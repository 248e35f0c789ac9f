package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.WalletMallSDK
import kotlinx.coroutines.flow.collectLatest

class InitFlowObserver(
    private val activity: YoyoWebActivity
) {

    // Re-validates access each time the SDK reports a successful init.
    suspend fun observe() {
        // collectLatest cancels a still-running handler when a new value arrives; false values are
        // ignored.
        WalletMallSDK.initFow.collectLatest {
            if (it) {
                LogX.i("LoadTest", "val4")
                activity.validateAccess()
            }
        }
    }
}
