/*
 * Request body for fetching the latest plugin versions, built from platform, locale, OS and app
 * details plus the installed plugin list. Gson writes each field under the JSON key given in
 * @SerializedName.
 */
package com.hihonor.hm.plugin.service.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.concurrent.ConcurrentMap

@Keep
data class GetLatestPluginVersionReq(
    @SerializedName("platformName")
    val platformName: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("language")
    val language: String?,
    @SerializedName("osType")
    val osType: Int,
    @SerializedName("osVersion")
    val osVersion: String,
    @SerializedName("currentAppVersionCode")
    val currentAppVersionCode: Long,
    @SerializedName("rnNativeApiLevel")
    val rnNativeApiLevel: Long?, // RN引擎版本号
    @SerializedName("pluginVersionInfoList")
    val pluginVersionInfoList: List<PluginVersionReqInfo>,
    @SerializedName("customerRuleMatchInfo")
    val customerRuleMatchInfo: ConcurrentMap<String, String>?,
)
