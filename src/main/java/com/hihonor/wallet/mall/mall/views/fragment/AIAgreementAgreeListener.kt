/*
 * Handles the agree button of the AI agreement dialog by opening the AI base service in a
 * coroutine, then telling the web page that the agreement is signed and starting SMS awareness
 * registration. The page is told only after a re-check confirms the service is open.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.utils.VersionCheckUtil
import kotlinx.coroutines.launch

/**
 * AI 协议弹窗的同意事件：开启 AI 基础服务后通知 H5 并注册短信感知
 */
internal class AIAgreementAgreeListener (private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        LogX.i("MallWebFragment", "showAIAgreementDialog agree")
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment's lifecycle is destroyed instead of outliving it.
        fragment.lifecycleScope.launch {
            VersionCheckUtil.openAIBaseService()
            // If the service is still closed after the open call, no event is sent and SMS
            // awareness is not registered.
            if (!VersionCheckUtil.isAIBaseServiceOpen()) {
                LogX.e("MallWebFragment", "ai base service open failed")
                return@launch
            }
            val resultMap = hashMapOf<String, Any>().apply {
                put("event", "protocol")
                put("data", hashMapOf<String, Any>().apply {
                    // 0 marks signed here; the deny listener sends 1 with the same event shape.
                    put("signStatus", 0)
                })
            }
            val resultJson = resultMap.toJson()
            LogX.i("MallWebFragment", "positiveClickListener resultJson: $resultJson")
            // If webViewWrapper is null the message is skipped, but SMS registration below still
            // runs.
            fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
            SmsAwarenessManager.startRegisterSmsAwareness(fragment.context, true)
        }
    }
}
