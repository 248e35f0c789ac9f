package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import kotlin.jvm.internal.Ref

/**
 * Listener for "Deny" button click on Get Balance dialog.
 *
 * @param fragment The MallWebFragment instance
 * @param isChecked Reference to the checkbox state (0 = checked, 1 = unchecked)
 */
class GetBalanceDenyClickListener(
    private val fragment: MallWebFragment,
    private val isChecked: Ref.IntRef,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        LogX.i("MallWebFragment", "showGetBalanceDialog deny")
        val result = hashMapOf<String, Any>()
        result["event"] = "showGetBalanceDialog"
        val dataMap = hashMapOf<String, Any>()
        // 1 marks a refusal. No permission request follows, but the checkbox state is still
        // reported to the page.
        dataMap["isAgreeSendSms"] = 1
        dataMap["isOpenAuto"] = isChecked.element // 0 - 勾选，1 - 不勾选
        result["data"] = dataMap
        val resultJson = result.toJson()
        LogX.i("MallWebFragment", "showGetBalanceDialog2 resultJson: $resultJson")
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
    }
}
