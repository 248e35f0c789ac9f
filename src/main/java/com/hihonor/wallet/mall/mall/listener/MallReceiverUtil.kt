/*
 * Registers a SimStateListener for SIM_STATE_CHANGED broadcasts on the context from
 * WalletContext.sContext, and accepts only senders that hold the given signature-or-system
 * permission.
 */
package com.hihonor.wallet.mall.mall.listener

import android.content.Context
import android.content.IntentFilter
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import kotlin.LazyThreadSafetyMode

object MallReceiverUtil {
    private var simStateReceiver: SimStateListener? = null
    val context: Context by lazy(LazyThreadSafetyMode.NONE) { WalletContext.sContext }

    fun registerSimStateReceiver() {
        // The stored receiver turns repeat calls into no-ops, because nothing here clears the
        // field.
        if (simStateReceiver == null) {
            LogX.i("MallReceiverUtil", "======> simStateReceiver init")
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED")
            simStateReceiver = SimStateListener()
            // The null handler makes onReceive run on the main thread.
            context.registerReceiver(
                simStateReceiver,
                intentFilter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM",
                null
            )
        }
    }
}
