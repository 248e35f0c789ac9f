/*
 * Reports a finished install to the web page as a download event with percent 100 and state 1. It
 * is sent at once as onMessage JSON.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import java.util.HashMap
import kotlin.jvm.internal.Lambda

/** 安装成功回调 */
internal class SuccessHandler(private val fragment: MallWebFragment) : Lambda<Unit>(1),
    Function1<String?, Unit> {
    override fun invoke(pkg: String?) {
        val tag = "MallWebFragment"
        LogX.i(tag, "startDownloadTask onSuccess, pkg = $pkg")
        val resultData: MutableMap<String, Any?> = HashMap()
        resultData["event"] = "download"
        val data: MutableMap<String, Any> = HashMap()
        // A null pkg leaves the package key out of the data map.
        pkg?.let {
            data["pacakage"] = it
        }
        data["downloadpercent"] = 100
        data["downloadstate"] = 1
        resultData["data"] = data
        val resultJson = resultData.toJson()
        LogX.i(tag, "onSuccess resultJson: $resultJson")
        // Runs on the caller's thread, and nothing is sent when webViewWrapper is null.
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
    }
}
