/*
 * Swaps title-bar fonts and icons for older UI kit versions: when
 * RomVersionHelper.isUiKitUnderNine() is true, the demibold title font family becomes medium and
 * three specific back and more icons map to alternative drawables; otherwise every input is
 * returned unchanged.
 */
package com.hihonor.wallet.mall.mall.views.view

import androidx.annotation.DrawableRes
import com.hihonor.cloud.common.utils.getString
import com.hihonor.uikit.hwresources.R
import com.hihonor.uikit.hniconpubliccommon.R as CommonR
import com.hihonor.uikit.hniconpublictoolbar.R as ToolbarR
import com.hihonor.wallet.mall.mall.R as MallR
import com.hihonor.wallet.mall.mall.utils.RomVersionHelper

object UiKitCompat {
    fun getTitleFontFamily(fontFamily: String): String {
        return if (RomVersionHelper.isUiKitUnderNine() && fontFamily == getString(R.string.magic_text_font_family_demibold))
            getString(R.string.magic_text_font_family_medium)
        else fontFamily

    }

    @DrawableRes
    fun getTitleBarIcon(@DrawableRes resId: Int): Int {
        // Only the three listed drawables are remapped and any other id passes through, so callers
        // can route every title-bar icon through here.
        return if (RomVersionHelper.isUiKitUnderNine()) when (resId) {
            MallR.drawable.honor_wallet_hwappbarpattern_back_nine ->
                MallR.drawable.honor_loan_icon_back

            MallR.drawable.honor_wallet_hwappbarpattern_back_nine_light ->
                MallR.drawable.honor_loan_icon_back_light

            ToolbarR.drawable.icsvg_public_toolbar_more12 ->
                CommonR.drawable.icsvg_public_more12

            else -> resId
        } else resId
    }
}
