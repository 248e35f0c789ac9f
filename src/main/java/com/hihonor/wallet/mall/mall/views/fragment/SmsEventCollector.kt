/*
 * Turns an SmsEvent into two JSON messages for the web page. The first is a balance or flow
 * payload, and the second is a parsingAnsType message with the phone number, the event type and an
 * operateType chosen from isActive. Both go out in that order through the fragment's
 * webViewWrapper as onMessage events, called directly on the collecting thread rather than posted
 * to the UI thread.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.event.SmsEvent
import com.hihonor.wallet.mall.mall.utils.removeInvalidZeros

private const val TAG = "MallWebFragment"

/**
 * 短信事件收集器
 */
class SmsEventCollector(
    private val fragment: MallWebFragment,
) {
    fun collect(value: Any?) {
        if (value !is SmsEvent) return
        runCatching {
            LogX.i(TAG, "find SmsEvent =$value")
            // Computed once and shared by both payload shapes.
            val amountCleanZero = removeInvalidZeros(value.amount)

            // Balance payloads carry the amount, number, timestamp and SmsAwarenessManager send
            // times, and flow payloads add unit and totalFlow. Any other type yields null here and
            // is logged as an error, and the parsingAnsType message below is still sent.
            val resultJson = when (value.type) {
                "balance" -> HashMap<String, Any?>().apply {
                    put("event", value.type)
                    put(
                        "data", HashMap<String, Any?>().apply {
                            put("amount", amountCleanZero)
                            put("mobileNo", value.phoneNumber)
                            put("timestamp", value.timestamp)
                            put("msgType", "new")
                            // sendTime and sendFinishTime are read from SmsAwarenessManager at
                            // collect time, not taken from the event.
                            put("sendTime", SmsAwarenessManager.getSendTime())
                            put("sendFinishTime", SmsAwarenessManager.getSendFinishTime())
                        }
                    )
                }

                "flow" -> HashMap<String, Any?>().apply {
                    put("event", value.type)
                    put(
                        "data", HashMap<String, Any?>().apply {
                            put("amount", amountCleanZero)
                            put("unit", value.unit)
                            put("mobileNo", value.phoneNumber)
                            put("timestamp", value.timestamp)
                            put("totalFlow", value.totalFlow)
                            put("msgType", "new")
                            put("sendTime", SmsAwarenessManager.getSendTime())
                            put("sendFinishTime", SmsAwarenessManager.getSendFinishTime())
                        }
                    )
                }

                else -> {
                    LogX.e(TAG, "SmsEvent type not support")
                    null
                }
            }.toJson()
            LogX.i(TAG, "SmsEvent resultJson: $resultJson")
            // Skipped without error when webViewWrapper is null; runCatching captures any
            // exception from toJson or the notify call.
            fragment.webViewWrapper?.notifyJsEvent(
                "onMessage",
                resultJson
            )

            // operateType is 0 for an active event and 1 otherwise; for example, a flow event with
            // isActive false sends flowType flow and operateType 1.
            val smsTypeResultJson = if (value.isActive) {
                HashMap<String, Any?>().apply {
                    put("event", "parsingAnsType")
                    put(
                        "data", HashMap<String, Any?>().apply {
                            put("mobileNo", value.phoneNumber)
                            put("operateType", 0)
                            put("flowType", value.type)
                        }
                    )
                }
            } else {
                HashMap<String, Any?>().apply {
                    put("event", "parsingAnsType")
                    put(
                        "data", HashMap<String, Any?>().apply {
                            put("mobileNo", value.phoneNumber)
                            put("operateType", 1)
                            put("flowType", value.type)
                        }
                    )
                }
            }.toJson()
            LogX.i(TAG, "SmsEvent smsTypeResultJson: $smsTypeResultJson")
            fragment.webViewWrapper?.notifyJsEvent(
                "onMessage",
                smsTypeResultJson
            )

        }
    }
}
