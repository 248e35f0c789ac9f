/*
 * Subscribes to the EventHub flow keyed by the TabEvent class name and passes each emitted value
 * to a new TabEventCollector for the fragment.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.TabEvent
import kotlinx.coroutines.flow.collectLatest

/**
 * TAB事件观察器
 */
class TabEventObserver(
    private val isSticky: Boolean,
    private val fragment: MallWebFragment,
) {
    suspend fun observe() {
        EventHub.eventFlow(TabEvent::class.java.name, isSticky)
            .collectLatest { TabEventCollector(fragment).collect(it) }
    }
}
