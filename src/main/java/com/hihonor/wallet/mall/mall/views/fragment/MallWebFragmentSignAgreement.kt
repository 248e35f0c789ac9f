/*
 * Collects signAgreementSucceedFlow into a SignAgreementSucceedCollector tied to this fragment,
 * restarting whenever the lifecycle reaches CREATED and cancelling below it.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * MallWebFragment 签约结果 Flow 监听逻辑。
 */
internal suspend fun MallWebFragment.observeSignAgreementSucceed() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        mallWebViewModel.signAgreementSucceedFlow.collect(
            collector = SignAgreementSucceedCollector(this@observeSignAgreementSucceed),
        )
    }
}
