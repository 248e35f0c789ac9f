package com.hihonor.wallet.mall.mall.views.activity

import android.view.View

/** Creates the layout retry click listener delegated to the Activity retry action. */
internal fun retryClickListener(retryAction: (() -> Unit)?): (View) -> Unit = {
    retryAction?.invoke()
}
