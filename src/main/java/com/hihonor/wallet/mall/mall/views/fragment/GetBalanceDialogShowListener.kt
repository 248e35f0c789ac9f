package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface

/**
 * Listener for Get Balance dialog show event.
 *
 * @param fragment The MallWebFragment instance
 */
class GetBalanceDialogShowListener(
    private val fragment: MallWebFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Cleared again by the dismiss listener, so it reflects whether the dialog is showing.
        fragment.isShowingGetBalanceDialog = true
    }
}
