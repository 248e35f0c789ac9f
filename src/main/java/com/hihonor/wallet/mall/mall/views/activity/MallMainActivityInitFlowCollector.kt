package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.log.LogX

/** Validates user access once WalletMallSDK initialization emits a completion event. */
internal fun MallMainActivity.collectInitFlow(isInitFinish: Boolean) {
    // False events are ignored; only a finished initialization triggers validation.
    if (isInitFinish) {
        LogX.i("LoadTest", "val4")
        validateAccess()
    }
}
