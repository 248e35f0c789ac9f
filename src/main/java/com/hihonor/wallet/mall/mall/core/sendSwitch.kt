/*
 * Emits a ControlHallEvent set to true on the EventHub flow keyed by its class name.
 */
package com.hihonor.wallet.mall.mall.core

import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.ControlHallEvent

/**
 * 发送开关开启的 ControlHallEvent 事件
 *
 */
suspend fun sendSwitch() {
    val event = ControlHallEvent(true)
    val eventName = event.javaClass.name
    // The set collapses to {false}, so only the non-sticky flow receives it.
    val sticky = false
    // 向该事件名对应的各事件流发送事件
    setOf(false, sticky).map { EventHub.eventFlow(eventName, it) }.forEach { it.emit(event) }
}
