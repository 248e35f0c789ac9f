/*
 * Collects SimEvent items from EventHub, refreshes the SIM list held by MallCookieManager, and
 * then posts a "SimCardChange" onMessage JS event that carries no data.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SimEvent
import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.mall.mall.utils.getSimList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * MallWebFragment 的 SIM 卡变化事件监听逻辑。
 *
 * 监听 SIM 卡状态变化，更新 Cookie 中的 SIM 卡信息并通知 H5 页面。
 */
internal suspend fun MallWebFragment.observeSimEvents(isSticky: Boolean) {
    EventHub.eventFlow(SimEvent::class.java.name, isSticky).collectLatest {
        if (it is SimEvent) {
            runCatching {
                LogX.i("MallWebFragment", "find SimEvent =${it.state}")
                val event = hashMapOf<String, Any?>()
                event["event"] = "SimCardChange"
                // This is a suspension point under collectLatest, so a newer SimEvent arriving
                // within 100 ms cancels this one and a burst ends in one refresh.
                delay(100)
                // The cookie is set before the notification, so it already holds the new SIM list
                // when the page is told.
                MallCookieManager.simCardInfo = getSimList(context)
                webViewWrapper?.notifyJsEvent("onMessage", event.toJson())
            }
        }
    }
}
