package com.hihonor.wallet.mall.mall.listener

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.SmsEvent
import kotlin.jvm.internal.Ref

class FlowOrBalanceEmitter4(
    private val amount: Ref.ObjectRef<String>,
    private val phoneNumber: String,
    private val unit: Ref.ObjectRef<String>,
    private val timestamp: Long,
    private val totalFlow: Ref.ObjectRef<String>
) {
    suspend fun process() {
        val isAutoFlow = SmsLocalDataManager.isAutoFlow.get()
        // The Ref elements are read when process runs, not when the emitter is built.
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

        // setOf(false, false) holds only false, so the event goes out once, on the non-sticky flow
        // named after the event class.
        setOf(false, false)
            .map { isSticky -> EventHub.eventFlow<SmsEvent>(eventName, isSticky) }
            .forEach { flow -> flow.emit(smsEvent) }

        // The auto-flow flag is consumed once its event has been posted
        if (isAutoFlow) {
            SmsLocalDataManager.isAutoFlow.set(false)
        }
    }
}
