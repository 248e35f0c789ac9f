/*
 * Turns an optional retry action into a click handler; null makes clicks do nothing.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.view.View

class RetryClickListener(
    private val retryAction: (() -> Unit)?
) : (View) -> Unit {
    override fun invoke(it: View) {
        retryAction?.invoke()
    }
}
