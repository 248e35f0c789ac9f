/*
 * Rebuilds the mall page in order: it recreates the views through initView, marks the layout as
 * Loading, then reloads the fragment's current url.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity

internal class CloseHallRefreshRunnable(val fragment: MallWebFragment) : Runnable {
    override fun run() {
        LogX.i("MallWebFragment", "CloseHallEvent refresh UI")
        fragment.initView()
        fragment.currentLayoutStatus = MallBaseActivity.LayoutState.Loading
        fragment.loadUrl(fragment.url)
    }
}
