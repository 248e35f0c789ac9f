package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SendSmSEvent

suspend fun sendSmSEventFalse() {
    val sendSmSEvent = SendSmSEvent(false)
    // Same key as sendSmSEventTrue; subscribers tell the two apart only by the event's flag.
    val eventName = sendSmSEvent::class.java.name
    // Collect every flow registered for the event first, then emit to each of them
    setOf(false, false).map { flag ->
        EventHub.eventFlow(eventName, flag)
    }.forEach { flow ->
        flow.emit(sendSmSEvent)
    }
}
