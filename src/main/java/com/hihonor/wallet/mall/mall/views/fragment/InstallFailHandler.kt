/*
 * Reports an install failure to the web page at once, without the pause used for download
 * failures. The event carries event "download", percent 0 and state 2, and goes out as onMessage
 * JSON.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson
import java.util.HashMap
import kotlin.jvm.internal.Lambda

/** 安装失败回调 */
internal class InstallFailHandler(private val fragment: MallWebFragment) : Lambda<Unit>(3),
    Function3<String?, Int, String?, Unit> {
    override fun invoke(pkg: String?, errCode: Int, errMsg: String?) {
        val tag = "MallWebFragment"
        // errCode and errMsg appear only in this log line; the page receives neither of them.
        LogX.i(
            tag, "startDownloadTask onDownFail, pkg = $pkg,errCode=$errCode,errMsg=$errMsg"
        )

        val resultData: MutableMap<String, Any?> = HashMap()
        resultData["event"] = "download"
        val data: MutableMap<String, Any> = HashMap()
        // A null pkg leaves the package key out of the data map.
        pkg?.let {
            data["pacakage"] = it
        }
        data["downloadpercent"] = 0
        data["downloadstate"] = 2
        resultData["data"] = data
        val resultJson = resultData.toJson()
        LogX.i(tag, "onInstallFail resultJson: $resultJson")
        // Nothing is sent when webViewWrapper is null.
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
    }
}
