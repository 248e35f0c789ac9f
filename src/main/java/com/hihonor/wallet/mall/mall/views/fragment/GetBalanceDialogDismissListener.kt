package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface

/**
 * Listener for Get Balance dialog dismiss event.
 *
 * @param fragment The MallWebFragment instance
 */
class GetBalanceDialogDismissListener(
    private val fragment: MallWebFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Pairs with the show listener and resets the flag on every dismissal.
        fragment.isShowingGetBalanceDialog = false
    }
}
