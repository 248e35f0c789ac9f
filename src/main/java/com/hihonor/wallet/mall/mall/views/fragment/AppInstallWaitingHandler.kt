package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

/**
 * Handles the WAITING install state by starting the update service.
 */
internal class AppInstallWaitingHandler(
    private val fragment: MallWebFragment
) : (String) -> Unit {
    override fun invoke(pkg: String) {
        LogX.i("MallWebFragment", "restoreStatesFromInstaller [$pkg] Status: WAITING → Waiting for download")
        // Same call as for DOWNLOAD_SUCCESS, and only the package name is passed on.
        fragment.startUpdateService(pkg)
    }
}
