/*
 * Sends download progress for a package to the web page as a "download" onMessage JSON event, with
 * downloadstate always set to 3.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.toJson

/**
 * Listener for download progress updates.
 *
 * @param fragment The MallWebFragment instance
 */
class UpdateProgressListener(
    private val fragment: MallWebFragment,
) : (String?, Int) -> Unit {
    override fun invoke(pkg: String?, progress: Int) {
        LogX.i("MallWebFragment", "startDownloadTask onProgress, pkg = $pkg,progress = $progress")
        val result = hashMapOf<String, Any>()
        result["event"] = "download"
        val dataMap = hashMapOf<String, Any>()
        // A null package leaves out the pacakage key. For example, (null, 40) sends only
        // downloadpercent 40 and downloadstate 3.
        pkg?.let { dataMap["pacakage"] = it }
        dataMap["downloadpercent"] = progress
        dataMap["downloadstate"] = 3
        result["data"] = dataMap
        val resultJson = result.toJson()
        LogX.i("MallWebFragment", "onProgress resultJson: $resultJson")
        // Nothing is sent if webViewWrapper is null.
        fragment.webViewWrapper?.notifyJsEvent("onMessage", resultJson)
    }
}
