/*
 * Subscribes to SimEvent on EventHub, keyed by its class name, and feeds each value to
 * SimEventCollector. collectLatest cancels an unfinished handler when a newer event arrives.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SimEvent

import kotlinx.coroutines.flow.collectLatest

class SimEventObserver(private val isSticky: Boolean, private val activity: MallMainActivity) {
    suspend fun observe() {
        SimEvent::class.java.name.run {
            //订阅sim卡变化
            EventHub.eventFlow(this, isSticky)
                .collectLatest(SimEventCollector(activity))
        }
    }
}
