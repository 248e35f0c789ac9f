/*
 * Click handler that runs an optional retry action; with a null action, clicks do nothing.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.view.View

/**
 * 点击时执行重试动作
 * */
class SetLayoutStateClick(
    private val retryAction: (() -> Unit)?,
) : (View) -> Unit {
    override fun invoke(view: View) {
        retryAction?.invoke()
    }
}
