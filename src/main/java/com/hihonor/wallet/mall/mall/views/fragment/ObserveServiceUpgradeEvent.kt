/*
 * Listens for service upgrade events on the event hub and acts on the event's package: START
 * begins the update through startUpdateService, while PAUSE and CANCEL pass the package name to
 * DownLoadManager. Other event types and codes are ignored, and collectLatest cancels the handling
 * of an event still in progress when a newer one arrives.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.DownLoadManager
import com.hihonor.wallet.mall.mall.event.ServiceUpgradeEvent
import com.hihonor.wallet.mall.mall.infra.bean.ServiceUpgradeCode
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MallWebFragment.observeServiceUpgradeEvent(isSticky: Boolean) {
    EventHub.eventFlow(ServiceUpgradeEvent::class.java.name, isSticky = isSticky)
        .collectLatest { event ->
            if (event is ServiceUpgradeEvent) {
                // Exceptions from any branch are caught and dropped, so collection goes on with
                // the next event.
                kotlin.runCatching {
                    LogX.i("MallWebFragment", "find ServiceUpgradeEvent =$event")
                    when (event.code) {
                        ServiceUpgradeCode.START.code -> {
                            startUpdateService(event.packageName)
                        }

                        ServiceUpgradeCode.PAUSE.code -> {
                            DownLoadManager.pause(event.packageName)
                        }

                        ServiceUpgradeCode.CANCEL.code -> {
                            DownLoadManager.cancel(event.packageName)
                        }
                    }
                }
            }
        }
}
