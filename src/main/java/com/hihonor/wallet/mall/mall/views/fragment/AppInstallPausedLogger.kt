package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX

/**
 * Logs the PAUSED install state restored from the installer.
 */
internal object AppInstallPausedLogger : (String, Int) -> Unit {
    override fun invoke(pkg: String, progress: Int) {
        // Only logs the progress, and no event is posted or service started.
        LogX.i("MallWebFragment", "restoreStatesFromInstaller [$pkg] Status: PAUSED → Downloaded: $progress%")
    }
}
