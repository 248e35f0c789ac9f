/*
 * Clears the fragment's user agreement dialog flag on dismissal; AutoSwitchShownListener sets it
 * back to true.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface

internal class AgreementDismissListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.isShowUserAgreementDialog = false
    }
}
