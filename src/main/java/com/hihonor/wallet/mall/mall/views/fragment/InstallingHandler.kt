/*
 * Tells the web page that a package is being installed by sending a download event with state 0 as
 * onMessage JSON.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import java.util.HashMap
import kotlin.jvm.internal.Lambda

/** 安装中回调 */
internal class InstallingHandler(private val fragment: MallWebFragment) : Lambda<Unit>(1),
    Function1<String?, Unit> {
    override fun invoke(pkg: String?) {
        val tag = "MallWebFragment"
        LogX.i(tag, "startDownloadTask onInstalling, pkg = $pkg")
        val resultData: MutableMap<String, Any?> = HashMap()
        resultData["event"] = "download"
        val data: MutableMap<String, Any> = HashMap()
        // A null pkg leaves the package key out of the data map.
        pkg?.let {
            data["pacakage"] = it
        }
        // No downloadpercent is set here, so the page gets only the package and the state.
        data["downloadstate"] = 0
        resultData["data"] = data
        val resultJson = resultData.toJson()
        LogX.i(tag, "onInstalling resultJson: $resultJson")
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
    }
}
