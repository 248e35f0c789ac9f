package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.InstallStateEvent

import kotlinx.coroutines.launch

/**
 * Handles the INSTALLING install state by posting a completed-progress event.
 */
internal object AppInstallInstallingHandler : (String) -> Unit {
    override fun invoke(pkg: String) {
        LogX.i("MallWebFragment", "restoreStatesFromInstaller [$pkg] Status: INSTALLING → Installing")
        CommonModule.applicationCoroutineScope().launch {
            // Progress is fixed at 100 and the state at 0, whatever the installer reported.
            val event = InstallStateEvent(
                pkg,
                100,
                0
            )
            val eventName = event.javaClass.name
            val isSticky = false
            // Emit the event to every event flow registered for its type
            setOf(false, isSticky)
                .map { sticky -> EventHub.eventFlow(eventName, sticky) }
                .forEach { flow -> flow.emit(event) }
        }
    }
}
