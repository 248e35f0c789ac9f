/*
 * Wraps the phone number in a ParsingFailEvent and emits it once, on the non-global EventHub flow
 * named after the event's class, in the same way as the balance and flow emitter.
 */
package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ParsingFailEvent

internal class ParsingFailEventEmitter(
    private val phoneNumber: String,
) {
    suspend fun emitEvents() {
        emitEvent(ParsingFailEvent(phoneNumber))
    }

    // Emits the event to every flow registered under its class name
    private suspend fun emitEvent(event: Any) {
        val eventName = event.javaClass.name
        listOf(false).map { global ->
            EventHub.eventFlow(eventName, global)
        }.forEach { eventFlow ->
            eventFlow.emit(event)
        }
    }
}
