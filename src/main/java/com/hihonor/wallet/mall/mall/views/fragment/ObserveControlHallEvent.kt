/*
 * Listens for hall control events on the event hub. On the fragment's activity UI thread, it runs
 * a refresh task when the event flag is true and a clear task when it is false.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ControlHallEvent
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MallWebFragment.observeControlHallEvent(isSticky: Boolean) {
    EventHub.eventFlow(ControlHallEvent::class.java.name, isSticky = isSticky)
        .collectLatest { event ->
            if (event is ControlHallEvent) {
                // Errors are caught and dropped, such as requireActivity throwing because the
                // fragment is no longer attached.
                kotlin.runCatching {
                    LogX.i("MallWebFragment", "find CloseHallEvent: $event")
                    when (event.flag) {
                        true -> requireActivity().runOnUiThread(CloseHallRefreshRunnable(this))
                        false -> requireActivity().runOnUiThread(CloseHallClearRunnable(this))
                    }
                }
            }
        }
}
