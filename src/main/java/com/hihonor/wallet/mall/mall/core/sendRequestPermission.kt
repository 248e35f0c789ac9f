/*
 * Builds a permission-request event naming SEND_SMS and emits it on the EventHub flow named after
 * the event's class.
 */
package com.hihonor.wallet.mall.mall.core

import android.Manifest.permission.SEND_SMS
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.PermissionEvent
import com.hihonor.wallet.mall.mall.infra.bean.PermissionEventCode

/**
 * 发送请求权限事件
 *
 */
suspend fun sendRequestPermission() {
    val event = PermissionEvent(PermissionEventCode.REQUEST_PERMISSION.code, SEND_SMS)
    val eventName = event.javaClass.name
    // With sticky false, setOf(false, sticky) collapses to {false}, so the event is emitted once,
    // to the non-sticky flow.
    val sticky = false
    // 向该事件名对应的各事件流发送事件
    setOf(false, sticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
}
