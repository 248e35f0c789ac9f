package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

/**
 * Logs the NONE install state restored from the installer.
 */
internal object AppInstallNoneLogger : (String) -> Unit {
    override fun invoke(pkg: String) {
        // Only logs, and unlike WAITING it does not start the update service.
        LogX.i("MallWebFragment", "restoreStatesFromInstaller [$pkg] Status: NONE → Ready to update")
    }
}
