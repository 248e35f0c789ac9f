/*
 * Collects InstallStateEvent items from EventHub, sticky or not as the caller asks. For each item
 * it builds a nested map with event "download" and the package, percent and state. It turns that
 * map into JSON, sends it to the web page as an "onMessage" JS event, and then calls
 * startUpdateService for the package. Because collectLatest is used, a newer event cancels
 * handling that has not finished, and runCatching keeps one failing event from ending the
 * collection.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.InstallStateEvent
import kotlinx.coroutines.flow.collectLatest

/**
 * MallWebFragment 的 APP 安装状态事件监听逻辑。
 *
 * 监听 InstallStateEvent 事件，将下载进度和状态通知给 H5 页面，
 * 并为该应用包启动更新服务。
 */
internal suspend fun MallWebFragment.observeInstallStateEvents(isSticky: Boolean) {
    EventHub.eventFlow(InstallStateEvent::class.java.name, isSticky).collectLatest {
        if (it is InstallStateEvent) {
            runCatching {
                LogX.i("MallWebFragment", "find InstallStateEvent =$it")
                val resultMap = hashMapOf<String, Any>()
                resultMap["event"] = "download"
                val data = HashMap<String, Any>()
                // These key strings go into the JSON exactly as written, so changing them changes
                // the message the page gets.
                data["pacakage"] = it.pkg
                data["downloadpercent"] = it.percent
                data["downloadstate"] = it.state
                resultMap["data"] = data
                val resultJson = resultMap.toJson()
                LogX.i("MallWebFragment", "getAppInstallState download resultJson: $resultJson")

                // If webViewWrapper is null, the page gets no message, but startUpdateService
                // still runs for the package.
                webViewWrapper?.notifyJsEvent("onMessage", resultJson)
                startUpdateService(it.pkg)
            }
        }
    }
}
