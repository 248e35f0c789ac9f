/*
 * Collects the SDK init flow for as long as the calling coroutine runs, calling validateAccess
 * each time true arrives.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.WalletMallSDK
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MallWebFragment.collectInitFlow() {
    WalletMallSDK.initFow.collectLatest {
        if (it) {
            LogX.i("LoadTest", "val4")
            validateAccess()
        }
    }
}
