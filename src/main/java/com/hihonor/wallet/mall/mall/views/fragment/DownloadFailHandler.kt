/*
 * Turns a download-failure callback into a download event for the web page. After a 1500 ms pause
 * on the IO dispatcher, it builds a map with event "download", percent 0 and state 4. It then
 * serialises the map to JSON and passes it to the web view as an onMessage event.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import java.util.HashMap
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 下载失败回调 */
internal class DownloadFailHandler(private val fragment: MallWebFragment) : Lambda<Unit>(3),
    Function3<String?, Int, String?, Unit> {
    override fun invoke(pkg: String?, errCode: Int, errMsg: String?) {
        val tag = "MallWebFragment"
        LogX.i(
            tag, "startDownloadTask onDownloadFail, pkg = $pkg,errCode=$errCode,errMsg=$errMsg"
        )
        // Each call creates a new scope that no lifecycle owns, so nothing here cancels the
        // delayed notify.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // 延迟1500毫秒后再通知页面
            kotlinx.coroutines.delay(1500)
            val resultData: MutableMap<String, Any?> = HashMap()
            resultData["event"] = "download"
            val data: MutableMap<String, Any> = HashMap()
            // A null pkg leaves the package key out of the data map instead of storing null.
            pkg?.let {
                data["pacakage"] = it
            }
            data["downloadpercent"] = 0
            data["downloadstate"] = 4
            resultData["data"] = data
            val resultJson = resultData.toJson()
            LogX.i(
                tag, "onDownloadFail resultJson: $resultJson"
            )
            // webViewWrapper is read only when the delayed block runs, and this call happens on an
            // IO thread.
            fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
        }
    }
}
