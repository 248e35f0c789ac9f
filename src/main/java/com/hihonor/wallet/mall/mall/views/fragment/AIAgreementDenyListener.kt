/*
 * Reports a declined AI agreement to the web page as a protocol event with signStatus 1, using the
 * agree path's payload shape but opening no service.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson

/**
 * AI 协议弹窗的拒绝事件：通知 H5 未签署
 */
internal class AIAgreementDenyListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        LogX.i("MallWebFragment", "showAIAgreementDialog deny")
        val resultMap = hashMapOf<String, Any>().apply {
            put("event", "protocol")
            put("data", hashMapOf<String, Any>().apply {
                put("signStatus", 1)
            })
        }
        val resultJson = resultMap.toJson()
        LogX.i("MallWebFragment", "negativeClickListener resultJson: $resultJson")
        // This runs directly in the dialog callback, with no coroutine, and sends nothing when
        // webViewWrapper is null.
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
    }
}
