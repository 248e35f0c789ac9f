/*
 * Suspends for 100 ms, then realigns the user agreement check view through DialogFactory.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.mall.mall.infra.utils.DialogFactory
import kotlinx.coroutines.delay

/**
 * onConfigurationChanged回调中需要触发的Align
 * */
class ConfigurationChangedAlign {
    suspend operator fun invoke() {
        // Cancelling the calling coroutine during this wait skips the realignment.
        delay(100)
        DialogFactory.userAgreementCheckViewAlign()
    }
}
