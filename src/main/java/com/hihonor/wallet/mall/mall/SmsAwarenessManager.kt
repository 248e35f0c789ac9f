package com.hihonor.wallet.mall.mall

import android.content.Context
import android.content.IntentFilter
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.wallet.mall.mall.listener.AwarenessBroadcastReceiver
import com.hihonor.wallet.mall.mall.utils.VersionCheckUtil
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Registers the mall for the SMS-awareness broadcasts (the analysed carrier replies about balance and
 * data usage) that AwarenessBroadcastReceiver parses, and holds the state of one query round.
 */
object SmsAwarenessManager {
    private const val TAG = "SmsAwarenessManager"
    private const val AI_SMS_ACTION = "com.hihonor.wallet.action.ACTION_AWARENESS_AI_MALL_SMS"
    /** The app's signature permission, which the maker's senders hold, as for its other receivers. */
    private const val AI_SMS_PERMISSION = "com.hihonor.contacts.permission.HW_CONTACTS_ALL"

    /** Replies still expected in the current round (balance and data usage: 2). */
    val receiveNum = AtomicInteger(0)
    val isBalanceAwarenessRegistered = AtomicBoolean(false)
    val isFlowAwarenessRegistered = AtomicBoolean(false)
    val isParsingFail = AtomicBoolean(false)
    @JvmField
    val sendTime = AtomicLong(0L)
    @JvmField
    val sendFinishTime = AtomicLong(0L)

    /** Notice numbers of the analysis that carry a balance, and those that carry data usage. */
    val awarenessBalanceIssueList = listOf("01001")
    val awarenessFlowIssueList = listOf("02001", "02007", "02008", "02009", "020010")

    private var receiver: AwarenessBroadcastReceiver? = null

    fun getSendTime(): Long = sendTime.get()

    fun getSendFinishTime(): Long = sendFinishTime.get()

    /**
     * With checkSwitch (automatic queries) the registration needs the query switches on; a manual
     * query registers in any case.
     */
    @Synchronized
    fun startRegisterSmsAwareness(context: Context?, checkSwitch: Boolean) {
        LogX.i(TAG, "startRegisterSmsAwareness checkSwitch=$checkSwitch")
        if (checkSwitch && !VersionCheckUtil.checkSwitchCondition()) {
            LogX.i(TAG, "startRegisterSmsAwareness switch closed")
            return
        }
        if (receiver == null) {
            val appContext = (context ?: WalletContext.sContext).applicationContext
            receiver = AwarenessBroadcastReceiver()
            appContext.registerReceiver(
                receiver, IntentFilter(AI_SMS_ACTION), AI_SMS_PERMISSION, null, Context.RECEIVER_EXPORTED
            )
        }
        isBalanceAwarenessRegistered.set(true)
        isFlowAwarenessRegistered.set(true)
    }

    @Synchronized
    fun unRegisterSMSAwareness() {
        LogX.i(TAG, "unRegisterSMSAwareness")
        receiver?.let {
            try {
                WalletContext.sContext.applicationContext.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                LogX.e(TAG, "unRegisterSMSAwareness: ${e.message}")
            }
        }
        receiver = null
        isBalanceAwarenessRegistered.set(false)
        isFlowAwarenessRegistered.set(false)
    }
}
