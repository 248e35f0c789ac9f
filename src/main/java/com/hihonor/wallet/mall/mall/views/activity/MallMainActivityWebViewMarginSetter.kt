package com.hihonor.wallet.mall.mall.views.activity

import android.widget.RelativeLayout

/** Creates a bottom-margin setter used by the window inset observer for the web view. */
internal fun bottomMarginSetter(params: RelativeLayout.LayoutParams): (Int) -> Unit {
    // Only mutates the captured params; the change shows after the next layout pass.
    return { params.bottomMargin = it }
}
