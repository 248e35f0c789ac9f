/*
 * Collects agreement-signing results and reloads the fragment's current url in response.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.result.Result

import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the page once the agreement has been signed successfully.
 */
internal class SignAgreementSucceedCollector(
    private val fragment: MallWebFragment
) : FlowCollector<Result<Boolean>> {
    /**
     * Reacts to every emitted result without reading value, so any Result, success or not,
     * triggers the reload.
     */
    override suspend fun emit(value: Result<Boolean>) {
        LogX.i("MallWebFragment", "signAgreementSucceedFlow loadUrl")
        fragment.initLoadPage()
        fragment.loadUrl(fragment.url)
    }
}
