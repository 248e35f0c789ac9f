/*
 * Starts a silent mall login through loanCore when the agreement flag in shared preferences is
 * set, or when force is true.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil

internal class InitLoginAction(
    private val force: Boolean,
    private val fragment: MallWebFragment,
) {
    suspend operator fun invoke() {
        // The flag defaults to false when it is absent, so before it is stored only force can
        // start the login.
        val isSigned = SPUtil.get("isSingAgreement", false)
        LogX.i("MallWebFragment", "isSigned fragment init $isSigned, force=$force")
        if (isSigned || force) {
            fragment.loanCore.initLogin()
            LogX.i("MallWebFragment", "mall login silent:userId= ${CommonModule.userId}}")
        }
    }
}
