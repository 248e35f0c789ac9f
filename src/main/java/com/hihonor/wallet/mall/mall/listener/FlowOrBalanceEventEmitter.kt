/*
 * Publishes an SmsEvent built from parsed SMS fields on the EventHub flow named after the event's
 * class. For the "balance" and "flow" types, a one-shot flag in SmsLocalDataManager decides the
 * event's last field: if the flag is set, the event carries true and the flag is cleared, so later
 * events carry false until the flag is set again.
 */
package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.SmsEvent

internal class FlowOrBalanceEventEmitter(
    private val infoType: String,
    private val amount: String,
    private val phoneNumber: String,
    private val unit: String,
    private val timestamp: Long,
    private val totalFlow: String,
) {
    suspend fun emitEvents() {
        // Any other infoType, including a different case such as "Balance", emits nothing.
        when (infoType) {
            "balance" -> {
                // For example, with the flag set and two balance SMS arriving in turn, the first
                // event carries true and the second carries false.
                if (SmsLocalDataManager.isAutoBalance.get()) {
                    emitEvent(
                        SmsEvent(
                            infoType,
                            amount,
                            phoneNumber,
                            unit,
                            timestamp,
                            totalFlow,
                            true
                        )
                    )
                    // The flag is cleared only after emit returns, because emit suspends; exactly
                    // one balance event consumes it.
                    SmsLocalDataManager.isAutoBalance.set(false)
                } else {
                    emitEvent(
                        SmsEvent(
                            infoType,
                            amount,
                            phoneNumber,
                            unit,
                            timestamp,
                            totalFlow,
                            false
                        )
                    )
                }
            }

            "flow" -> {
                if (SmsLocalDataManager.isAutoFlow.get()) {
                    emitEvent(
                        SmsEvent(
                            infoType,
                            amount,
                            phoneNumber,
                            unit,
                            timestamp,
                            totalFlow,
                            true
                        )
                    )
                    // This is the same one-shot reset as for balance, but it uses the separate
                    // isAutoFlow flag, so the two types never consume each other's flag.
                    SmsLocalDataManager.isAutoFlow.set(false)
                } else {
                    emitEvent(
                        SmsEvent(
                            infoType,
                            amount,
                            phoneNumber,
                            unit,
                            timestamp,
                            totalFlow,
                            false
                        )
                    )
                }
            }
        }
    }

    // Emits the event to every flow registered under its class name
    private suspend fun emitEvent(event: Any) {
        val eventName = event.javaClass.name
        // Only global = false is requested, so each event is emitted to exactly one flow.
        listOf(false).map { global ->
            EventHub.eventFlow(eventName, global)
        }.forEach { eventFlow ->
            eventFlow.emit(event)
        }
    }
}
