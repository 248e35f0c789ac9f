/*
 * After a 500 ms delay, sets the toolbar title to the business hall string and installs the app
 * bar controller's toolbar as the activity's action bar.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.walletCommon.R
import kotlinx.coroutines.delay

/**
 * 延迟后设置ToolBar
 * */
class SetToolbarTask(
    private val fragment: MallWebFragment,
) {
    suspend operator fun invoke() {
        delay(500)
        fragment.mHwExtanedAppbarController?.setTitle(fragment.getString(R.string.honor_business_hall))
        // requireActivity throws IllegalStateException if the fragment is no longer attached after
        // the delay.
        fragment.requireActivity().setActionBar(fragment.mHwExtanedAppbarController?.toolbar)
    }
}
