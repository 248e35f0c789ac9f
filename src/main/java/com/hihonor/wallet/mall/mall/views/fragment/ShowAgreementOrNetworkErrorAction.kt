package com.hihonor.wallet.mall.mall.views.fragment

import android.view.View

/**
 * Click handler for the default page: shows the agreement dialog when authorization
 * is required, otherwise the network error dialog.
 */
internal class ShowAgreementOrNetworkErrorAction(
    private val isAuthorization: Boolean,
    private val fragment: MallWebFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The clicked view is ignored, and which dialog opens is fixed when this handler is
        // constructed.
        if (isAuthorization) {
            fragment.showAgreementDialog()
        } else {
            fragment.showNetworkErrorDialog()
        }
    }
}
