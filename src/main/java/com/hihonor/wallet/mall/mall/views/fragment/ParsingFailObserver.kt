/*
 * Subscribes to ParsingFailEvent emissions from EventHub, sticky or not as configured, and passes
 * each one to a ParsingFailHandler. collectLatest cancels an unfinished handler when a newer event
 * arrives.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ParsingFailEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class ParsingFailObserver(
    private val isSticky: Boolean,
    private val fragment: MallWebFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val event = ParsingFailEvent::class.java.name
        EventHub.eventFlow(event, isSticky)
            .collectLatest(ParsingFailHandler(fragment)::invoke)
    }
}
