/*
 * Shows the agreement dialog, then switches the fragment to the NoAgreementSigned layout state.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity

internal class NoAgreementSignedRunnable(private val fragment: MallWebFragment) : Runnable {
    override fun run() {
        fragment.showAgreementDialog()
        fragment.setLayoutState(MallBaseActivity.LayoutState.NoAgreementSigned)
    }
}
