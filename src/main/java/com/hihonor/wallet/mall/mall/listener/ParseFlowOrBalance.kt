/*
 * Builds a "flow" SmsEvent from parsed SMS fields and emits it through EventHub under the event's
 * class name, passing true as the last argument only while the shared isAutoFlow flag is set.
 */
package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.SmsEvent

private suspend fun parseFlowOrBalance(
    amount: String, phoneNumber: String, unit: String,
    timestamp: Long, totalFlow: String
) {
    if (SmsLocalDataManager.isAutoFlow.get()) {
        val event = SmsEvent(
            "flow",
            amount, phoneNumber, unit, timestamp, totalFlow, true
        )
        val eventName = event.javaClass.name
        val isSticky = false
        // Look up every flow registered under the event's class name first, then emit to each
        setOf(false, isSticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
        // The flag is reset after emitting, so only one event per raising of the flag gets true.
        SmsLocalDataManager.isAutoFlow.set(false)
    } else {
        val event = SmsEvent(
            "flow",
            amount, phoneNumber, unit, timestamp, totalFlow, false
        )
        val eventName = event.javaClass.name
        val isSticky = false
        // Since isSticky is false, the set holds one element, so only the non-sticky flow receives
        // the event.
        setOf(false, isSticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
    }
}
