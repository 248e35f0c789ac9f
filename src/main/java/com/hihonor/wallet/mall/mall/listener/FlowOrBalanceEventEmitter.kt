package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.SmsEvent
import kotlin.jvm.internal.Ref

/**
 * Holds Ref holders rather than plain values, so each element is read when emitEvents runs and
 * sees writes made before then.
 */
internal class FlowOrBalanceEventEmitter(
    private val infoType: Ref.ObjectRef<String>,
    private val amount: Ref.ObjectRef<String>,
    private val phoneNumber: String,
    private val unit: Ref.ObjectRef<String>,
    private val timestamp: Long,
    private val totalFlow: Ref.ObjectRef<String>,
) {
    suspend fun emitEvents() {
        // Only "balance" and "flow" emit anything; any other infoType value returns without
        // emitting.
        when (infoType.element) {
            "balance" -> {
                // One-shot flag: the first balance event after it is set carries true, and later
                // ones carry false until it is set again.
                if (SmsLocalDataManager.isAutoBalance.get()) {
                    emitEvent(
                        SmsEvent(
                            infoType.element,
                            amount.element,
                            phoneNumber,
                            unit.element,
                            timestamp,
                            totalFlow.element,
                            true
                        )
                    )
                    // Cleared only after emit returns, so an exception from emit leaves the flag
                    // set for the next balance event.
                    SmsLocalDataManager.isAutoBalance.set(false)
                } else {
                    emitEvent(
                        SmsEvent(
                            infoType.element,
                            amount.element,
                            phoneNumber,
                            unit.element,
                            timestamp,
                            totalFlow.element,
                            false
                        )
                    )
                }
            }

            "flow" -> {
                // Same one-shot rule as balance, using the separate auto-flow flag.
                if (SmsLocalDataManager.isAutoFlow.get()) {
                    emitEvent(
                        SmsEvent(
                            infoType.element,
                            amount.element,
                            phoneNumber,
                            unit.element,
                            timestamp,
                            totalFlow.element,
                            true
                        )
                    )
                    SmsLocalDataManager.isAutoFlow.set(false)
                } else {
                    emitEvent(
                        SmsEvent(
                            infoType.element,
                            amount.element,
                            phoneNumber,
                            unit.element,
                            timestamp,
                            totalFlow.element,
                            false
                        )
                    )
                }
            }
        }
    }

    // Emits the event to every flow registered under its class name
    private suspend fun emitEvent(event: Any) {
        // Keyed by the fully qualified class name, so collectors must look up the same name as
        // SmsEvent's class.
        val eventName = event.javaClass.name
        // Only the non-global flow (global = false) receives the event.
        listOf(false).map { global ->
            EventHub.eventFlow(eventName, global)
        }.forEach { eventFlow ->
            eventFlow.emit(event)
        }
    }
}
