package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ServiceUpgradeEvent

suspend fun controlDownloadEvents(packageName: String, controlType: Int) {
    val serviceUpgradeEvent = ServiceUpgradeEvent(packageName, controlType)
    // The class name is the flow key; package name and control type travel only in the event
    // payload.
    val eventName = serviceUpgradeEvent::class.java.name
    // Collect every flow registered for the event first, then emit to each of them
    setOf(false, false).map { flag ->
        EventHub.eventFlow(eventName, flag)
    }.forEach { flow ->
        flow.emit(serviceUpgradeEvent)
    }
}
