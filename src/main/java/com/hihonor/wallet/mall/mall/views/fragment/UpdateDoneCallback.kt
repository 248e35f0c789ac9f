/*
 * Completion callback that does nothing when it is invoked.
 */
package com.hihonor.wallet.mall.mall.views.fragment

object UpdateDoneCallback : () -> Unit {
    override fun invoke() {
    }
}
