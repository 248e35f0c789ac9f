/*
 * Writes each value it is given into the bottom margin of the layout params it wraps.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.widget.RelativeLayout

class BottomMarginSetter(
    private val webViewParams: RelativeLayout.LayoutParams
) : (Int) -> Unit {
    override fun invoke(bottomMargin: Int) {
        webViewParams.bottomMargin = bottomMargin
    }
}
