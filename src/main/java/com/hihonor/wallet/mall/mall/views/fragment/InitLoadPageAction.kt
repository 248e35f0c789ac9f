/*
 * Waits 50 ms, then initializes the fragment's web view; it must be called from a coroutine.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import kotlinx.coroutines.delay

internal class InitLoadPageAction(private val fragment: MallWebFragment) {
    suspend operator fun invoke() {
        delay(50)
        fragment.initWebView()
    }
}
