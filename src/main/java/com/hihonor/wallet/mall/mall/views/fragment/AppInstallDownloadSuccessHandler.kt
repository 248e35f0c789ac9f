package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

/**
 * Handles the DOWNLOAD_SUCCESS install state by starting the update service.
 */
internal class AppInstallDownloadSuccessHandler(
    private val fragment: MallWebFragment
) : (String) -> Unit {
    override fun invoke(pkg: String) {
        LogX.i("MallWebFragment", "restoreStatesFromInstaller [$pkg] Status: DOWNLOAD_SUCCESS → Waiting for install")
        // Same call as for WAITING, so a downloaded package goes through the update service to be
        // installed.
        fragment.startUpdateService(pkg)
    }
}
