/*
 * Emits a PermissionEvent with the get-balance code on the EventHub flow keyed by its class name.
 */
package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.PermissionEvent
import com.hihonor.wallet.mall.mall.infra.bean.PermissionEventCode

/**
 * 发送显示获取余额窗事件
 *
 */
suspend fun sendShowGetBalanceDialog() {
    val event = PermissionEvent(PermissionEventCode.GET_BALANCE.code)
    val eventName = event.javaClass.name
    // setOf(false, false) holds one element, so only the non-sticky flow receives the event.
    val sticky = false
    // 向该事件名对应的各事件流发送事件
    setOf(false, sticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
}
