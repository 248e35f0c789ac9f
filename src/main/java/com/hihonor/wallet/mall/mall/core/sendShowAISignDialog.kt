/*
 * Emits a PermissionEvent with the AI base service sign code on the EventHub flow keyed by its
 * class name.
 */
package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.PermissionEvent
import com.hihonor.wallet.mall.mall.infra.bean.PermissionEventCode

/**
 * 显示AI基础服务签约提示窗
 *
 */
suspend fun sendShowAISignDialog() {
    val event = PermissionEvent(PermissionEventCode.SIGN_AI_BASE_SERVICE.code)
    val eventName = event.javaClass.name
    // setOf(false, false) holds one element, so only the non-sticky flow receives the event.
    val sticky = false
    // 向该事件名对应的各事件流发送事件
    setOf(false, sticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
}
