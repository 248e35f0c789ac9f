/*
 * Hands each login event from the event hub to a new LoginEventCollector for this fragment, and
 * cancels an unfinished collect when the next event arrives.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.model.LoginEvent
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MallWebFragment.observeLoginEvent(isSticky: Boolean) {
    EventHub.eventFlow(LoginEvent::class.java.name, isSticky = isSticky).collectLatest { LoginEventCollector(this).collect(it) }
}
