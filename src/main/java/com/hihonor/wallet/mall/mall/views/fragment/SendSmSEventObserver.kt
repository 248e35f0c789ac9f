/*
 * Subscribes to the EventHub flow keyed by the SendSmSEvent class name and feeds each emitted
 * value to a new SendSmSEventCollector for the fragment; observe suspends while collecting.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SendSmSEvent
import kotlinx.coroutines.flow.collectLatest

/**
 * 发送短信事件观察器
 */
class SendSmSEventObserver(
    private val isSticky: Boolean,
    private val fragment: MallWebFragment,
) {
    suspend fun observe() {
        EventHub.eventFlow(SendSmSEvent::class.java.name, isSticky)
            .collectLatest { SendSmSEventCollector(fragment).collect(it) }
    }
}
