/*
 * Tells the web page that the user agreed in the Get Balance dialog, by sending an onMessage JSON
 * event, and then asks for SMS-sending permission if it has not been granted. The auto-send value
 * is read from the shared IntRef when the button is clicked, so it holds whatever that reference
 * holds at that moment.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Listener for "Agree" button click on Get Balance dialog.
 *
 * @param fragment The MallWebFragment instance
 * @param isChecked Reference to the checkbox state (0 = checked, 1 = unchecked)
 */
class GetBalanceAgreeClickListener(
    private val fragment: MallWebFragment,
    private val isChecked: Ref.IntRef,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        LogX.i("MallWebFragment", "showGetBalanceDialog agree")
        val result = hashMapOf<String, Any>()
        result["event"] = "showGetBalanceDialog"
        val dataMap = hashMapOf<String, Any>()
        // 0 marks agreement. The deny listener sends 1 under this key, and the rest of its message
        // is the same.
        dataMap["isAgreeSendSms"] = 0
        dataMap["isOpenAuto"] = isChecked.element // 0 - 勾选，1 - 不勾选
        result["data"] = dataMap
        val resultJson = result.toJson()
        LogX.i("MallWebFragment", "showGetBalanceDialog1 resultJson: $resultJson")
        // If webViewWrapper is null, the message is dropped, but the permission check below still
        // runs.
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)

        val permission = Manifest.permission.SEND_SMS
        val context = fragment.requireContext()

        @Suppress("HardCodedStringLiteral")
        if (ContextCompat.checkSelfPermission(context, permission) != PERMISSION_GRANTED) {
            // 用户同意发送短信后，请求发短信权限
            LogX.i("MallWebFragment", "showGetBalanceDialog request permission send sms")
            // emitSendSmsPermissionEvent is a suspend function, and this callback is not, so it is
            // launched in CommonModule's application coroutine scope.
            CommonModule.applicationCoroutineScope().launch {
                emitSendSmsPermissionEvent()
            }
        }
    }
}
