/*
 * Stores a checkbox state into a shared Ref.IntRef when the view is clicked.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.view.View
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import kotlin.jvm.internal.Ref

internal class AutoSwitchClickListener (private val isChecked: Ref.IntRef, private val autoSwitch: HwCheckBox) : (View) -> Unit {
    override fun invoke(it: View) {
        // Writes the inverse of isChecked as read at this moment: an unchecked box gives 1, a
        // checked one gives 0.
        isChecked.element = if (!autoSwitch.isChecked) 1 else 0
    }
}
