/*
 * Runs when the user agreement dialog is shown. It marks the dialog as showing, resets the stored
 * autoSwitch preference to 0 and unchecks the dialog's checkbox, then keeps the preference in step
 * with later checkbox changes. The autoSwitch key thus holds 1 only while the box is checked
 * during the current showing.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import com.hihonor.wallet.mall.mall.R

internal class AutoSwitchShownListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.isShowUserAgreementDialog = true
        val localDialog = fragment.userAgreementDialog
        if (localDialog != null) {
            // Configure the agreement checkbox
            val autoSwitch = localDialog.findViewById<HwCheckBox?>(R.id.mall_agree_checkbox)
            // The reset comes before the null check on the checkbox, so the preference reads 0
            // even when the checkbox is not found.
            SPUtil.put("autoSwitch", 0)
            if (autoSwitch != null) {
                // The listener below is not attached yet at this point, so this reset cannot
                // trigger it.
                autoSwitch.isChecked = false // Default state
                // Setting a new listener replaces any earlier one on the box, so repeated showings
                // leave a single listener.
                autoSwitch.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        LogX.i("MallWebFragment", "userAgreementDialog open autoSwitch - Listener triggered from onShowListener")
                        SPUtil.put("autoSwitch", 1)
                    } else {
                        LogX.i("MallWebFragment", "userAgreementDialog close autoSwitch - Listener triggered from onShowListener")
                        SPUtil.put("autoSwitch", 0)
                    }
                }
                LogX.i("MallWebFragment", "showAgreementDialog - CheckBox listener and state set inside onShowListener.")
            } else {
                LogX.e(
                    "MallWebFragment",
                    "showAgreementDialog - CheckBox with R.id.checkbox not found in onShowListener!",
                )
            }
        } else {
            LogX.e("MallWebFragment", "showAgreementDialog - userAgreementDialog is null in onShowListener!")
        }
    }
}
