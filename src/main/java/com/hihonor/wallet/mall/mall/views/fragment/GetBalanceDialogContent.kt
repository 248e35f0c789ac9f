/*
 * Shows the Get Balance dialog. It builds the dialog on the first call and reuses the cached
 * getBalanceDialog on later calls. One IntRef holds the auto-send checkbox state (0 checked, 1
 * unchecked), and the checkbox click listener and both button listeners all share it. The show and
 * dismiss listeners keep the fragment's isShowingGetBalanceDialog flag up to date.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.view.LayoutInflater
import com.hihonor.cloud.common.log.LogX
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.infra.utils.DialogFactory
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils
import kotlin.jvm.internal.Ref
import com.hihonor.cloud.walletCommon.R as WalletCommonR

/**
 * Shows the Get Balance dialog with checkbox and handles user interactions.
 */
internal fun MallWebFragment.showGetBalanceDialogContent() {
    // isAdded is checked first, so the requireActivity calls that follow cannot throw on a
    // fragment that is not attached.
    if (!isAdded || isDetached || requireActivity().isFinishing || isHidden || requireActivity().isDestroyed) {
        LogX.e("MallWebFragment", "showGetBalanceDialog condition not support")
        return
    }

    if (getBalanceDialog == null) {
        // Create custom view with auto-send SMS checkbox
        val contentView = LayoutInflater.from(requireActivity()).inflate(
            R.layout.honor_dialog_get_balance,
            null,
        )

        val swAutoSend = contentView.findViewById<HwCheckBox>(R.id.sw_auto_send)
        // Checkbox state: 0 - checked, 1 - unchecked
        val isChecked: Ref.IntRef = Ref.IntRef()
        // Starts from the layout's initial checkbox state; for example, a checkbox that starts
        // checked gives 0.
        isChecked.element = if (swAutoSend.isChecked) 0 else 1

        with(MallUtils) {
            swAutoSend.setOnDebouncedClickListener(
                action = AutoSwitchClickListener(isChecked, swAutoSend),
            )
        }

        getBalanceDialog = DialogFactory.createAlertDialog(
            context = requireActivity(),
            style = DialogFactory.getEmphasizeStyle(),
            contentView = contentView,
            title = getString(WalletCommonR.string.honor_mall_get_balance_dialog_title),
            positiveText = getString(WalletCommonR.string.honor_business_hall_agree),
            positiveListener = GetBalanceAgreeClickListener(this, isChecked),
            negativeText = getString(WalletCommonR.string.honor_wallet_cancel),
            negativeListener = GetBalanceDenyClickListener(this, isChecked),
            showListener = GetBalanceDialogShowListener(this),
            dismissListener = GetBalanceDialogDismissListener(this),
        )
    }
    // The dialog and its IntRef are cached, so the checkbox state from an earlier showing carries
    // over to the next one.
    getBalanceDialog?.show()
}
