/*
 * Emits a SEND_SMS permission-request event on the EventHub flow whose key is PermissionEvent's
 * class name.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.Manifest
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.PermissionEvent
import com.hihonor.wallet.mall.mall.infra.bean.PermissionEventCode

internal suspend fun emitSendSmsPermissionEvent() {
    val permissionEvent = PermissionEvent(
        PermissionEventCode.REQUEST_PERMISSION.code,
        Manifest.permission.SEND_SMS,
    )
    val eventKey = permissionEvent::class.java.name
    val isSticky = false
    // While isSticky is false, setOf(false, isSticky) has only one element, so only the non-sticky
    // flow gets the event.
    setOf(false, isSticky).map {
        EventHub.eventFlow<PermissionEvent>(eventKey, it)
    }.forEach {
        it.emit(permissionEvent)
    }
}
