/*
 * Describes plugin update data as an open base type with two data subtypes. Companion helpers turn
 * any instance into either subtype by writing it to JSON with the shared Gson instance and parsing
 * that JSON as the target class.
 */
package com.hihonor.hm.plugin.service.bean

import androidx.annotation.Keep
import com.hihonor.hm.plugin.service.ktx.gsonInstance

@Keep
open class PluginInfo {
    /**
     * Holds separate full and diff package details; forceUpdate defaults to 0 and
     * isForceAppMatchVersion to 1.
     */
    @Keep
    data class UpdatePluginVersionInfo(
        var latestPluginVersionNO: String? = null,
        var latestPluginVersionName: String? = null,
        var latestPluginVersionCode: Long? = null,
        var forceUpdate: Int = 0,
        var updateDesc: String? = null,
        var fullPluginVersionInfo: PluginVersionInfo? = null,
        var diffPluginVersionInfo: PluginVersionInfo? = null,
        var matchInfo: PluginVersionMatchInfo? = null,
        var isForceAppMatchVersion: Int = 1, //对于app当前版本是否强制匹配插件版本号 0不匹配（app兼容插件版本） 1局部匹配（app当前版本兼容最新版本插件，但非最佳兼容）2完全匹配（app当前版本严格兼容最新插件版本）
    ) : PluginInfo()

    /**
     * A flat variant with one remote URL and its own signatures.
     */
    @Keep
    data class DirectRequestPluginInfo(
        var latestPluginVersionNO: String? = null,
        var remoteUrl: String? = null, var updateDesc: String? = null,
        var unzipH5Url: String? = null,
        var signature: String? = null,
        var signatureV2: String? = null,
        var unzipH5: Int? = null,
        var size: Long? = 0L,
    ) : PluginInfo()

    companion object {
        /**
         * Because the copy goes through JSON, only fields with the same name carry over. From a
         * DirectRequestPluginInfo, only latestPluginVersionNO and updateDesc are kept, and the
         * other fields get no value from the source.
         */
        @JvmStatic
        fun asUpdatePluginVersionInfo(pluginInfo: PluginInfo): UpdatePluginVersionInfo = gsonInstance.fromJson(gsonInstance.toJson(pluginInfo), UpdatePluginVersionInfo::class.java)
        @JvmStatic
        fun asDirectRequestPluginInfo(pluginInfo: PluginInfo): DirectRequestPluginInfo = gsonInstance.fromJson(gsonInstance.toJson(pluginInfo), DirectRequestPluginInfo::class.java)
    }
}
