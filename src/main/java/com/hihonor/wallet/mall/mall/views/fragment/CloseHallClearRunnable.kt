/*
 * Tears down the mall page views held by MallWebFragment: it detaches them from mallContent,
 * destroys the web view and clears the fragment's references to them.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

internal class CloseHallClearRunnable(private val fragment: MallWebFragment) : Runnable {
    override fun run() {
        if (fragment.mallContent == null) {
            LogX.i("MallWebFragment", "mallContent is null")
        }
        fragment.mallContent?.removeView(fragment.webViewWrapper)
        fragment.mallContent?.removeView(fragment.progressBar)
        if (fragment.webViewWrapper == null) {
            LogX.i("MallWebFragment", "webViewWrapper is null")
        }
        fragment.webViewWrapper?.webView?.destroy()
        fragment.webViewWrapper?.release()
        // Nulling both fields makes later null-safe calls on them do nothing until new views are
        // assigned.
        fragment.webViewWrapper = null
        fragment.progressBar = null
        LogX.i("MallWebFragment", "CloseHallEvent mallContent clear")
    }
}
