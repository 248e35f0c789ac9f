/*
 * On resume, queries install state for the download manager's SMS service package list, waits 3.5
 * seconds, then sends local info through the fragment.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.DownLoadManager
import kotlinx.coroutines.delay

/**
 * 页面恢复后需要做的同步
 * */
class ResumeSyncTask(
    private val fragment: MallWebFragment,
) {
    suspend operator fun invoke() {
        LogX.i("MallWebFragment", "onResume getAppInstallState")
        val pkgList = DownLoadManager.smsServiceList
        fragment.getAppInstallState(pkgList)
        // Cancelling the calling coroutine during this wait skips sendLocalInfo.
        delay(3500)
        fragment.sendLocalInfo()
    }
}
