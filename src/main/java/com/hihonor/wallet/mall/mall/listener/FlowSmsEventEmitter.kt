package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.SmsEvent
import kotlin.jvm.internal.Ref

class FlowSmsEventEmitter(
    private val amount: Ref.ObjectRef<String>,
    private val phoneNumber: String,
    private val unit: Ref.ObjectRef<String>,
    private val timestamp: Long,
    private val totalFlow: Ref.ObjectRef<String>
) {
    suspend fun process() {
        val isAutoFlow = SmsLocalDataManager.isAutoFlow.get()
        // Ref elements are read here, when process runs, not at construction.
        val smsEvent = SmsEvent(
            "flow",
            amount.element,
            phoneNumber,
            unit.element,
            timestamp,
            totalFlow.element,
            isAutoFlow
        )

        val eventName = smsEvent::class.java.name

        // setOf(false, false) collapses to the single element false, so the event is emitted once,
        // on the non-sticky flow keyed by the event's class name.
        setOf(false, false)
            .map { isSticky -> EventHub.eventFlow<SmsEvent>(eventName, isSticky) }
            .forEach { flow -> flow.emit(smsEvent) }

        // The auto-flow flag is consumed once its event has been posted
        if (isAutoFlow) {
            SmsLocalDataManager.isAutoFlow.set(false)
        }
    }
}
