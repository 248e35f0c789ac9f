package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.InstallStateEvent

import kotlinx.coroutines.launch

/**
 * Handles the DOWNLOADING install state by posting the download progress.
 */
internal object AppInstallDownloadingHandler : (String, Int) -> Unit {
    override fun invoke(pkg: String, progress: Int) {
        LogX.i("MallWebFragment", "restoreStatesFromInstaller [$pkg] Status: DOWNLOADING → Progress: $progress%")
        // Launched on the application scope because emit suspends, and the event is still posted
        // after the caller returns.
        CommonModule.applicationCoroutineScope().launch {
            val event = InstallStateEvent(pkg, progress, 3)
            val eventName = event.javaClass.name
            val isSticky = false
            // Emit the event to every event flow registered for its type
            setOf(false, isSticky)
                .map { sticky -> EventHub.eventFlow(eventName, sticky) }
                .forEach { flow -> flow.emit(event) }
        }
    }
}
