package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ControlHallEvent

suspend fun closeHallEvents() {
    val controlHallEvent = ControlHallEvent(false)
    // Flows are keyed by the event's JVM class name, so subscribers must look up this same class.
    val eventName = controlHallEvent::class.java.name
    // Collect every flow registered for the event first, then emit to each of them
    setOf(false, false).map { flag ->
        EventHub.eventFlow(eventName, flag)
    }.forEach { flow ->
        flow.emit(controlHallEvent)
    }
}
