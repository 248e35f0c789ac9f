/*
 * Handles SIM state change broadcasts: it rejects a null context or intent, the wrong action, a
 * missing slot or an unavailable telephony service, then logs the state. It sends a SimEvent
 * through EventHub from a launched coroutine. The event carries the device's default SIM state,
 * not the state of the slot that changed.
 */
package com.hihonor.wallet.mall.mall.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SimEvent
import kotlinx.coroutines.launch

class SimStateListener : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null || intent.action != "android.intent.action.SIM_STATE_CHANGED") {
            LogX.e("SimMonitor", "Invalid context or intent action")
            return
        }

        // -1 is both the fallback when the extra is absent and the rejection marker, so broadcasts
        // without a slot index are dropped.
        val slotId = intent.getIntExtra("android.telephony.extra.SLOT_INDEX", -1)
        if (slotId == -1) {
            LogX.e("SimStateReceiver", "Invalid slot ID")
            return
        }

        val telephonyManager = context.getSystemService(TelephonyManager::class.java)
        if (telephonyManager == null) {
            LogX.e("SimStateReceiver", "Telephony service unavailable")
            return
        }

        // This per-slot state is only logged; the emitted event uses telephonyManager.simState
        // instead, which can differ from the changed slot.
        val simState = telephonyManager.getSimState(slotId)
        LogX.i("SIM", "卡槽[$slotId] 状态变化: $simState")
        val defaultSimState = telephonyManager.simState
        when (defaultSimState) {
            TelephonyManager.SIM_STATE_READY -> LogX.i("SimStateReceiver", "SIM卡已插入并准备就绪")
            TelephonyManager.SIM_STATE_ABSENT -> LogX.i("SimStateReceiver", "未检测到SIM卡")
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> LogX.i("SimStateReceiver", "需要PIN码")
            TelephonyManager.SIM_STATE_NOT_READY -> LogX.i("SimStateReceiver", "SIM卡已插入未就绪")
            TelephonyManager.SIM_STATE_PERM_DISABLED -> LogX.i("SimStateReceiver", "SIM卡永久禁用")
            TelephonyManager.SIM_STATE_CARD_RESTRICTED -> LogX.i("SimStateReceiver", "受限卡")
            else -> LogX.i("SimStateReceiver", "其他SIM卡状态变化: $simState")
        }

        // Emitting inside launch keeps the suspending emit calls out of onReceive, which returns
        // before the emission finishes.
        CommonModule.applicationCoroutineScope().launch {
            val event = SimEvent(defaultSimState)
            val isSticky = false
            val eventName = event.javaClass.name
            // Emits the event to every distinct flow registered under its type name
            setOf(false, isSticky)
                .map { sticky -> EventHub.eventFlow(eventName, sticky) }
                .forEach { flow -> flow.emit(event) }
        }
    }

    companion object
}
