package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ParsingFailEvent

internal suspend fun emitParsingFailEvent(phoneNumber: String) {
    val event = ParsingFailEvent(phoneNumber)
    val eventName = event.javaClass.name
    // With isSticky false, setOf(false, isSticky) holds one entry, so only the non-sticky flow
    // gets the event.
    val isSticky = false
    // Look up every flow registered under the event's class name first, then emit to each
    setOf(false, isSticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
}
