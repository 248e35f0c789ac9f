/*
 * Handles the agree button of the user agreement dialog: it dismisses the dialog first, then calls
 * the fragment's agreeAgreement.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface

internal class AgreementAgreeListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.userAgreementDialog?.dismiss()
        fragment.agreeAgreement()
    }
}
