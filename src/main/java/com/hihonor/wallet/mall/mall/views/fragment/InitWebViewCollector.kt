/*
 * Repeatedly runs InitLoadPageAction for the fragment each time its lifecycle reaches CREATED.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * InitWebView的回调
 * */
class InitWebViewCollector(
    private val fragment: MallWebFragment,
) {
    suspend operator fun invoke() {
        // repeatOnLifecycle suspends the caller until the fragment is destroyed, cancelling and
        // restarting the block as the lifecycle leaves and re-enters CREATED.
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            InitLoadPageAction(fragment)()
        }
    }
}
