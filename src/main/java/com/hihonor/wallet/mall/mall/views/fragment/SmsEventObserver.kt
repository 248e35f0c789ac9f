/*
 * Subscribes to the EventHub flow keyed by the SmsEvent class name and hands each emitted value to
 * a new SmsEventCollector for the fragment.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SmsEvent
import kotlinx.coroutines.flow.collectLatest

/**
 * 短信事件观察器
 */
class SmsEventObserver(
    private val isSticky: Boolean,
    private val fragment: MallWebFragment,
) {
    suspend fun observe() {
        EventHub.eventFlow(SmsEvent::class.java.name, isSticky)
            .collectLatest { SmsEventCollector(fragment).collect(it) }
    }
}
