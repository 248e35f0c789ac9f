/*
 * Posts a flow-type SmsEvent, carrying the shared auto-flow flag, to EventHub under the event's
 * class name, then clears the flag if it was set; process suspends, so it must run in a coroutine.
 */
package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.SmsEvent

class FlowSmsEventEmitter(
    private val amount: String,
    private val phoneNumber: String,
    private val unit: String,
    private val timestamp: Long,
    private val totalFlow: String
) {
    suspend fun process() {
        // Read once so the event and the later reset use the same value.
        val isAutoFlow = SmsLocalDataManager.isAutoFlow.get()
        val smsEvent = SmsEvent(
            "flow",
            amount,
            phoneNumber,
            unit,
            timestamp,
            totalFlow,
            isAutoFlow
        )

        val eventName = smsEvent::class.java.name

        // This set holds only false, so one non-sticky flow gets the event.
        setOf(false, false)
            .map { isSticky -> EventHub.eventFlow<SmsEvent>(eventName, isSticky) }
            .forEach { flow -> flow.emit(smsEvent) }

        // The auto-flow flag is consumed once its event has been posted
        if (isAutoFlow) {
            SmsLocalDataManager.isAutoFlow.set(false)
        }
    }
}
