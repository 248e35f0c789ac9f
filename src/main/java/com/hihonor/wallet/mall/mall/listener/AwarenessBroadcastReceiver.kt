/*
 * Receives awareness broadcasts that carry SMS analysis results and turns each one into a stored
 * remaining-flow or balance reading for one SIM, with optional red-dot alerts. onReceive filters
 * on the AI SMS action, hands the extras bundle to handleSmsEvent on the application coroutine
 * scope, and counts down SmsAwarenessManager.receiveNum, unregistering awareness when it reaches
 * zero. handleSmsEvent runs under a mutex, validates the fence, resolves the phone number from the
 * SIM slot and passes the parsed JSON to parseFlowOrBalance. That method picks out flow or balance
 * values by notice number, runs checkRedDot against the user's low thresholds, caches the result
 * through SmsLocalDataManager and launches event emitters. Shared atomic flags in
 * SmsAwarenessManager and SmsLocalDataManager carry waiting and failure state across calls.
 */
package com.hihonor.wallet.mall.mall.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hihonor.awareness.client.serviceInterface.AwarenessFence
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.infra.bean.RedDotSource
import com.hihonor.wallet.mall.mall.utils.convertBToMbString
import com.hihonor.wallet.mall.mall.utils.convertFlowSizeWithUnit
import com.hihonor.wallet.mall.mall.utils.convertGbToMb
import com.hihonor.wallet.mall.mall.utils.normalizeDecimalString
import com.hihonor.wallet.mall.mall.utils.toTargetUnit
import com.hihonor.wallet.mall.mall.utils.getSimInfo
import com.hihonor.wallet.mall.mall.utils.VersionCheckUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * 感知事件广播接收者
 */
class AwarenessBroadcastReceiver : BroadcastReceiver() {

    /**
     * Serializes handleSmsEvent so that coroutines launched from onReceive parse and store one
     * message at a time. It belongs to this receiver instance, so it only orders events delivered
     * to the same instance.
     */
    private val handleSmsMutex = Mutex()

    /**
     * Fence keys and type accepted by handleSmsEvent, JSON field names of the analysis result,
     * notice numbers that select special flow handling in parseFlowOrBalance, and SPUtil keys for
     * the low-amount alert settings.
     */
    companion object {
        private const val TAG = "AwarenessBroadcastReceiver"
        private const val AI_SMS_ACTION = "com.hihonor.wallet.action.ACTION_AWARENESS_AI_MALL_SMS"
        private const val AMS_ITEM_KEY = "Contacts_SMS"
        private const val AMS_ITEM_KEY2 = "Contacts_SMS_FLOW"
        private const val FENCE_TYPE = "SmsNotifyCommonFence"
        private const val ANALYZE_RESULT = "analyze_result"
        private const val SUB_ID = "sub_id"
        private const val KEY_CONTENT_ARR = "contentArr"
        private const val KEY_NOTICE_NO = "noticeNo"
        private const val KEY_ITEM_KEY = "itemKey"
        private const val KEY_ITEM_VALUE = "itemValue"
        private const val KEY_ITEM_KEY_RESIDUAL_FLOW = "residual_flow"
        private const val KEY_ITEM_KEY_TOTAL_FLOW = "total_flow"
        private const val KEY_ITEM_KEY_DATA_PLAN = "dataPlan_domestic"
        private const val KEY_ITEM_KEY_STATUS = "status"
        private const val KEY_ITEM_KEY_SMS_BALANCE = "sms_balance"
        private const val KEY_ITEM_KEY_FLOW_USED = "flow_used"
        private const val AMS_ISSUE = "02001"
        private const val AMS_ISSUE1 = "02009"
        private const val AMS_ISSUE2 = "020010"
        private const val KEY_LOW_SWITCH = "lowSwitch"
        private const val KEY_LOW_SWITCH_BALANCE_LIMIT = "lowSwitch:balanceLimit"
        private const val KEY_LOW_SWITCH_FLOW_LIMIT = "lowSwitch:flowLimit"
        private const val KEY_LOW_SWITCH_FLOW_UNIT = "lowSwitch:flowUnit"
        private const val MALL_RED_DOT_RECORD = "mallRedDotRecord"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogX.i(TAG, "AwarenessBroadcastReceiver onReceive intent:$intent")
        try {
            if (intent == null) {
                LogX.i(TAG, "onReceive intent == null")
                return
            }

           val action = intent.action
           val bundle = intent.extras
            LogX.i(TAG, "onReceive action = $action")
            when (action) {
                AI_SMS_ACTION -> {
                    if (bundle == null) {
                        LogX.i(TAG, "onReceive ACTION_AWARENESS_AI_MALL_SMS bundle == null")
                        return
                    }
                    // Parsing runs on the application scope so it continues after onReceive
                    // returns, and the counter below is decremented without waiting for it.
                    CommonModule.applicationCoroutineScope().launch {
                        handleSmsEvent(bundle)
                    }
                    // receiveNum is decremented once for each AI SMS broadcast that carries
                    // extras, because a missing bundle returns above before counting. When the
                    // count reaches zero, awareness is unregistered unless
                    // VersionCheckUtil.checkSwitchCondition() returns true.
                    SmsAwarenessManager.receiveNum.decrementAndGet()
                    LogX.i(TAG, "manualReceiveNum: ${SmsAwarenessManager.receiveNum.get()}")
                    if (SmsAwarenessManager.receiveNum.get() == 0 && !VersionCheckUtil.checkSwitchCondition()) {
                        SmsAwarenessManager.unRegisterSMSAwareness()
                    }
                }
                else -> {
                    LogX.i( TAG, "ignore action = $action")
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown directly in onReceive are caught here, not those inside the
            // launched coroutine, and they are logged without being rethrown.
            LogX.e(TAG, "onReceive error:${e.message}")
        }
    }

    /**
     * Validates and unpacks one awareness result under handleSmsMutex. Each guard logs and returns
     * early: a missing fence, state or extras, a fence key other than the two SMS keys, a type
     * other than FENCE_TYPE, or a sub_id of -1. An empty analyze_result marks the parse as failed;
     * otherwise the notice number and content array go to parseFlowOrBalance.
     */
    private suspend fun handleSmsEvent(data: Bundle) {
        handleSmsMutex.withLock {
            LogX.i(TAG, "handleSmsEvent start data:$data")
            val bundle: Bundle = data
            // Logs every extra before validation. bundle.get(key) is the untyped getter, so any
            // value type is printed through toString.
            bundle.keySet().forEach { key ->
                val value = bundle.get(key)
                val valueString = value?.toString() ?: "null"
                val message = String.format("Key: %s, Value: %s", key, valueString)
                LogX.i(TAG, "handleSmsEvent data--$message")
            }

            // The typed getParcelable overload used here is the form added to Bundle in API 33.
            val awarenessFence : AwarenessFence? =
                bundle.getParcelable("awarenee_fence", AwarenessFence::class.java)
            if (awarenessFence == null) {
                LogX.e(TAG, "handleSmsEvent awarenessFence == null")
                return
            }

            val fenceState = awarenessFence.state
            if (fenceState == null) {
                LogX.e(TAG, "handleSmsEvent state == null")
                return
            }

            val extras = fenceState.extras
            if (extras == null) {
                LogX.e(TAG, "handleSmsEvent extras == null")
                return
            }

            LogX.i(TAG, "handleSmsEvent extras = $extras")
            val key = awarenessFence.key
            if (key != AMS_ITEM_KEY && key != AMS_ITEM_KEY2) {
                LogX.i("AwarenessBroadcastReceiver", "handleSmsEvent key = $key")
                return
            }
            val type = awarenessFence.type
            if (type != FENCE_TYPE) {
                LogX.i(TAG, "handleSmsEvent type = $type")
                return
            }

            val result = extras.getString(ANALYZE_RESULT, "")
            // -1 is the default when the extras have no sub_id, so a missing id ends the event
            // here.
            val subId = extras.getInt(SUB_ID, -1)
            if (subId == -1) {
                LogX.e(TAG, "handleSmsEvent subId error")
                return
            }
            // The phone number comes from the SIM whose slotId equals subId. If several match, the
            // last one wins; if none match, it stays empty and is still passed on.
            var phoneNumber = ""
            val simCardInfo = getSimInfo(WalletContext.sContext)
            LogX.i(TAG, "subId: $subId, simCardInfo: $simCardInfo")
            simCardInfo.forEach {
                if (it.slotId == subId) {
                    phoneNumber = it.mobileNo.toString()
                }
            }

            // With no analysis text, the counter value seen here decides which wait flag to clear:
            // 1 clears the balance wait, while 0 clears the flow wait and emits a parse failure
            // for this number. Any other count only sets isParsingFail.
            if (result.isNullOrBlank()) {
                LogX.e(TAG, "handleSmsEvent: result is empty or null")
                SmsAwarenessManager.isParsingFail.set(true)
                if (SmsAwarenessManager.receiveNum.get() == 1) {
                    SmsLocalDataManager.isWaitingForBalanceParsingAns.set(false)
                } else if (SmsAwarenessManager.receiveNum.get() == 0){
                    SmsLocalDataManager.isWaitingForFlowParsingAns.set(false)
                    CommonModule.applicationCoroutineScope().launch { emitParsingFailEvent(phoneNumber) }
                }
                return
            }
            // 解析嵌套的JSON
            try {
                // Text that is not valid JSON is caught below and only logged, without setting
                // isParsingFail. A missing contentArr becomes an empty array, and a missing
                // noticeNo becomes an empty issue that matches no known notice number.
                val resultObj = JSONObject(result)
                val contentArr = resultObj.optJSONArray(KEY_CONTENT_ARR) ?: JSONArray()
                val issue = resultObj.optString(KEY_NOTICE_NO, "")
                LogX.i(TAG, "handleSmsEvent result:$result")
                parseFlowOrBalance(issue, contentArr, subId, phoneNumber)
            } catch (e: JSONException) {
                LogX.e(TAG, "handleSmsEvent: JSON parsing error", e)
            }
        }
    }

    private suspend fun parseFlowOrBalance(
        issue: String, contentArr: JSONArray, subId: Int, phoneNumber: String
    ) {
        try {
            var totalFlow = ""
            var unit = ""
            var status = ""
            var balance = ""
            // One timestamp is taken per message and shared by the red-dot check, the cache entry
            // and the emitted event.
            val timestamp = System.currentTimeMillis()
            var flowUsed = ""
            // Each value is stripped of brackets and quotes, so an itemValue of ["12.5"] yields
            // 12.5. residual_flow and sms_balance both fill balance, and total_flow and
            // dataPlan_domestic both fill totalFlow, so when both appear the later entry in the
            // array wins. Unknown keys are ignored.
            for (i in 0 until contentArr.length()) {
                val contentObj = contentArr.getJSONObject(i)
                val itemKey = contentObj.optString(KEY_ITEM_KEY)
                when (itemKey) {
                    KEY_ITEM_KEY_RESIDUAL_FLOW -> {
                        balance = contentObj.optString(KEY_ITEM_VALUE)
                            .replace("[", "").replace("]", "").replace("\"", "")
                    }
                    KEY_ITEM_KEY_TOTAL_FLOW -> {
                        totalFlow = contentObj.optString(KEY_ITEM_VALUE)
                            .replace("[", "").replace("]", "").replace("\"", "")
                    }
                    KEY_ITEM_KEY_DATA_PLAN -> {
                        totalFlow = contentObj.optString(KEY_ITEM_VALUE)
                            .replace("[", "").replace("]", "").replace("\"", "")
                    }
                    KEY_ITEM_KEY_STATUS -> {
                        status = contentObj.optString(KEY_ITEM_VALUE)
                            .replace("[", "").replace("]", "").replace("\"", "")
                    }
                    KEY_ITEM_KEY_SMS_BALANCE -> {
                        balance = contentObj.optString(KEY_ITEM_VALUE)
                            .replace("[", "").replace("]", "").replace("\"", "")
                    }
                    KEY_ITEM_KEY_FLOW_USED -> {
                        flowUsed = contentObj.optString(KEY_ITEM_VALUE)
                            .replace("[", "").replace("]", "").replace("\"", "")
                    }
                }
            }
            LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance issue: $issue, amount: " +
                    "$balance, totalFlow: $totalFlow, status: $status, phoneNumber: $phoneNumber, timestamp: $timestamp")
            // Only notice 02001 passes balance, total and used flow through convertBToMbString,
            // and it does so before any comparison or arithmetic.
            if (issue == AMS_ISSUE) {
                balance = balance.convertBToMbString().toString()
                totalFlow = totalFlow.convertBToMbString().toString()
                flowUsed = flowUsed.convertBToMbString().toString()
            }
            var infoType = ""
            // With no direct remaining amount, the code tries to derive one. Example: under 02001,
            // 02009 or 020010, totalFlow 10240 and flowUsed 2048 give 8192.00. That value is
            // checked for a red dot, then convertFlowSizeWithUnit splits it into number and unit,
            // and toTargetUnit rescales totalFlow to that unit. A negative difference skips
            // derivation.
            if (balance.isNullOrBlank()) {
                LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance parsing amount is null, issue: $issue")
                if (totalFlow.isNotBlank() && flowUsed.isNotBlank()
                    && (issue == AMS_ISSUE || issue == AMS_ISSUE1 || issue == AMS_ISSUE2)
                    && (totalFlow.toDouble() - flowUsed.toDouble() >= 0)
                ) {
                    LogX.i("AwarenessBroadcastReceiver", "no residual_flow")
                    SmsLocalDataManager.isWaitingForFlowParsingAns.set(false)
                    balance = String.format(Locale.ROOT, "%.2f", totalFlow.toDouble() - flowUsed.toDouble())
                    infoType = "flow"
                    checkRedDot(infoType, balance,  timestamp, phoneNumber)
                    val unitResult = balance.convertFlowSizeWithUnit()
                    balance = unitResult.first
                    unit = unitResult.second
                    totalFlow = totalFlow.toTargetUnit(unit) ?: ""
                    SmsLocalDataManager.storeSmsInfoToCache(subId, infoType, balance, phoneNumber, unit, timestamp, totalFlow)
                    CommonModule.applicationCoroutineScope().launch {
                        FlowOrBalanceEventEmitter(
                            infoType, balance, phoneNumber, unit, timestamp, totalFlow
                        ).emitEvents()
                    }
                }
                // This when runs only if the derived branch above did not store a result. For
                // 02001 with status 2 or 3 it stores zero, and other issues fall through to
                // the failure flag.
                else when (issue) {
                    AMS_ISSUE -> {
                        LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance status: $status")
                        // For 02001 the flow wait is cleared whether or not a status matches.
                        // Status 2 or 3 records zero remaining flow; any other status only marks
                        // the parse as failed.
                        SmsLocalDataManager.isWaitingForFlowParsingAns.set(false)
                        if (status == "2" || status == "3") {
                            balance = "0.00"
                            infoType = "flow"
                            checkRedDot(infoType, balance,  timestamp, phoneNumber)
                            val unitResult = balance.convertFlowSizeWithUnit()
                            balance = unitResult.first
                            unit = unitResult.second
                            totalFlow = totalFlow.toTargetUnit(unit) ?: ""
                            SmsLocalDataManager.storeSmsInfoToCache(subId, infoType, balance, phoneNumber, unit, timestamp, totalFlow)
                            CommonModule.applicationCoroutineScope().launch {
                                FlowSmsEventEmitter(
                                    balance, phoneNumber, unit, timestamp, totalFlow
                                ).process()
                            }
                        } else {
                            SmsAwarenessManager.isParsingFail.set(true)
                        }
                    }

                    "02007", "02008" -> {
                        // Notices 02007 and 02008 record zero remaining flow whatever the status
                        // or totals are, and emit through FlowSmsEventEmitter like the 02001 zero
                        // case.
                        SmsLocalDataManager.isWaitingForFlowParsingAns.set(false)
                        balance = "0.00"
                        infoType = "flow"
                        checkRedDot(infoType, balance, timestamp, phoneNumber)
                        val unitResult = balance.convertFlowSizeWithUnit()
                        balance = unitResult.first
                        unit = unitResult.second
                        totalFlow = totalFlow.toTargetUnit(unit) ?: ""
                        SmsLocalDataManager.storeSmsInfoToCache(subId, infoType, balance, phoneNumber, unit, timestamp, totalFlow)
                        CommonModule.applicationCoroutineScope().launch {
                            FlowSmsEventEmitter(
                                balance, phoneNumber, unit, timestamp, totalFlow
                            ).process()
                        }
                    }

                    else -> {
                        SmsAwarenessManager.isParsingFail.set(true)
                    }
                }
            } else {
                // A direct amount is classified only by membership in SmsAwarenessManager's
                // balance and flow issue lists. A balance keeps an empty unit and an unconverted
                // totalFlow, while a flow reading is split into number and unit.
                balance = balance.normalizeDecimalString()

                when (issue) {
                    in SmsAwarenessManager.awarenessBalanceIssueList -> {
                        infoType = "balance"
                        SmsLocalDataManager.isWaitingForBalanceParsingAns.set(false)
                        checkRedDot(infoType, balance,  timestamp, phoneNumber)
                    }
                    in SmsAwarenessManager.awarenessFlowIssueList -> {
                        infoType = "flow"
                        SmsLocalDataManager.isWaitingForFlowParsingAns.set(false)
                        checkRedDot(infoType, balance, timestamp, phoneNumber)
                        val unitResult = balance.convertFlowSizeWithUnit()
                        balance = unitResult.first
                        unit = unitResult.second
                        totalFlow = totalFlow.toTargetUnit(unit) ?: ""
                    }
                    else -> {
                        LogX.e("AwarenessBroadcastReceiver", "parseFlowOrBalance issue error = $issue")
                        // An issue in neither list returns before caching and before the failure
                        // check below, so nothing is stored or emitted for it.
                        return
                    }
                }

                LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance infoType: $infoType, amount: $balance, unit: $unit, phoneNumber: $phoneNumber")
                SmsLocalDataManager.storeSmsInfoToCache(subId, infoType, balance, phoneNumber, unit, timestamp, totalFlow)
                LogX.i(TAG, "isAutoFlow:${SmsLocalDataManager.isAutoFlow.get()}, isAutoBalance:${SmsLocalDataManager.isAutoBalance.get()}")
                CommonModule.applicationCoroutineScope().launch {
                    FlowOrBalanceEventEmitter(
                        infoType, balance, phoneNumber, unit, timestamp, totalFlow
                    ).emitEvents()
                }
            }
            // Runs after every path that does not return early. Nothing in this class clears
            // isParsingFail, so a failure flagged by an earlier message still emits a parse
            // failure here once receiveNum is zero.
            if (SmsAwarenessManager.isParsingFail.get() && SmsAwarenessManager.receiveNum.get() == 0) {
                LogX.e(TAG, "parseFlowOrBalance ParsingFail")
                CommonModule.applicationCoroutineScope().launch {
                    ParsingFailEventEmitter(phoneNumber).emitEvents()
                }
            }
        } catch (e: Exception) {
            LogX.e(TAG, "parseFlowOrBalance e: $e, eMsg: ${e.message}")
        }
    }

    /**
     * Decides whether the low-amount red dot applies. A lowSwitch of -1 (the default when nothing
     * is stored) or 1 enables the check, and any other stored value skips it. The caller passes
     * the amount before any unit conversion.
     */
    private fun checkRedDot(infoType: String, amount: String, timestamp: Long, phoneNumber: String) {
        LogX.i("AwarenessBroadcastReceiver", "checkRedDot type: $infoType, amount: $amount, timestamp: $timestamp, phoneNumber: $phoneNumber, ")
        val lowSwitch = SPUtil.get(KEY_LOW_SWITCH, -1)
        if (lowSwitch != -1 && lowSwitch != 1) return
        if (infoType == "balance") {
            // An unparsable amount counts as 0.0, and so does an unparsable limit, so a bad amount
            // is always at or below any non-negative limit. Example: with a limit of 10, an amount
            // of 5.50 adds a balance red dot, while 20 deletes it.
            val amountInt = amount.toDoubleOrNull() ?: 0.0
            val balanceLimit = SPUtil.get(KEY_LOW_SWITCH_BALANCE_LIMIT, SmsLocalDataManager.defaultBalanceLimit)?.toDoubleOrNull() ?: 0.0
            LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance balanceLimit: $balanceLimit, amountInt: $amountInt")
            if (amountInt <= balanceLimit) {
                LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance balance red dot")
                // The red dot is added on a new IO scope rather than the application scope, and
                // this method does not wait for it.
                CoroutineScope(Dispatchers.IO).launch {
                    addBalanceRedDot(timestamp, phoneNumber)
                }
            } else {
                SmsLocalDataManager.deleteRedDot(phoneNumber, RedDotSource.FROM_BALANCE)
            }
        } else if (infoType == "flow") {
            val flowLimit = SPUtil.get(KEY_LOW_SWITCH_FLOW_LIMIT, SmsLocalDataManager.defaultFlowLimit)
            val flowUnit = SPUtil.get(KEY_LOW_SWITCH_FLOW_UNIT, SmsLocalDataManager.defaultFlowUnit)
            LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance defaultFlowLimit: ${SmsLocalDataManager.defaultFlowLimit}, defaultFlowUnit: ${SmsLocalDataManager.defaultFlowUnit}")
            // A limit whose stored unit is "GB" goes through convertGbToMb before comparison; any
            // other unit is used as stored.
            val currentFlowLimit = if(flowUnit == "GB") convertGbToMb(flowLimit) else flowLimit.toDouble()
            val amountDouble = amount.toDoubleOrNull() ?: 0.0
            LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance flowLimit: $flowLimit, flowUnit: $flowUnit, amountDouble: $amountDouble")
            // Remaining flow at or below the limit adds a flow red dot for this number; anything
            // above deletes the flow red dot. Example: with a limit of 500 and no "GB" unit,
            // 320.00 adds the dot and 800.00 deletes it.
            if (amountDouble <= currentFlowLimit) {
                LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance flow red dot")
                val lastRedDotJson = SPUtil.get(MALL_RED_DOT_RECORD, "")
                LogX.i("AwarenessBroadcastReceiver", "parseFlowOrBalance lastRedDotJson: $lastRedDotJson")
                CoroutineScope(Dispatchers.IO).launch {
                    addFlowRedDot(timestamp, phoneNumber)
                }
            } else {
                SmsLocalDataManager.deleteRedDot(phoneNumber, RedDotSource.FROM_FLOW)
            }
        }
    }
}
