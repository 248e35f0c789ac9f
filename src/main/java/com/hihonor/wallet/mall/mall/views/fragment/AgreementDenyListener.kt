/*
 * Handles the deny button of the user agreement dialog: it closes the dialog and switches the
 * fragment's layout to the NoAgreementSigned state rather than continuing.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity

internal class AgreementDenyListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.userAgreementDialog?.dismiss()
        fragment.setLayoutState(MallBaseActivity.LayoutState.NoAgreementSigned)
    }
}
