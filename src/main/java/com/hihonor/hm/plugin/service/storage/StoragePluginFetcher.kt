/*
 * Stores each plugin's version result as JSON in shared preferences, keyed by its plugin number,
 * and reads it back to answer version and file-path queries. Before returning stored info or a
 * version, the lookups run the path check, which builds the expected on-disk location under
 * ConfigManager.rootPath. If the file or directory is missing, the path check removes the stored
 * entry. APK, PROTOCOL and RN types are read through toUpdatePluginInfo, H5 through
 * toDirectPluginInfo, and any other type yields null.
 */
package com.hihonor.hm.plugin.service.storage

import com.google.gson.reflect.TypeToken
import com.hihonor.hm.plugin.service.ConfigManager
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.bean.toDirectPluginInfo
import com.hihonor.hm.plugin.service.bean.toUpdatePluginInfo
import com.hihonor.hm.plugin.service.enums.PluginType
import com.hihonor.hm.plugin.service.ktx.gsonInstance
import com.hihonor.hm.plugin.service.utils.SharedPreferencesUtils
import java.io.File

/**
 * 本地插件信息获取器
 * 负责统一管理本地存储插件信息，提供本地插件元数据、版本、路径等信息的查询与维护功能
 *
 */
internal object StoragePluginFetcher {
    /**
     * 更新本地插件缓存
     */
    @JvmStatic
    fun updatePluginInfo(pluginInfo: PluginVersionResultDTO<out PluginInfo>) {
        // A DTO with a null pluginNO is not stored, because the number is the preferences key.
        val currentPluginId = pluginInfo.pluginNO
        currentPluginId?.let {
            val json = gsonInstance.toJson(pluginInfo)
            SharedPreferencesUtils.putString(it, json)
        }
    }

    /**
     * 获取缓存的插件信息
     */
    @JvmStatic
    private fun getPluginInfo(pluginId: String): PluginVersionResultDTO<out PluginInfo>? {
        val json = SharedPreferencesUtils.getString(pluginId)
        return json?.let {
            // The token fixes only the outer type PluginVersionResultDTO<*>, so what comes back
            // for updatePluginVersionInfo depends on how gsonInstance deserializes it.
            val typeToken = object : TypeToken<PluginVersionResultDTO<*>>() {}.type
            gsonInstance.fromJson(it, typeToken)
        }
    }

    /**
     * 删除本地插件缓存
     */
    @JvmStatic
    fun deletePluginInfo(pluginId: String) {
        SharedPreferencesUtils.removeKey(pluginId)
    }

    /**
     * 获取本地插件信息
     */
    @JvmStatic
    fun getLocalPluginInfo(pluginId: String): PluginVersionResultDTO<out PluginInfo>? {
        // Runs the path check first, so an entry whose files are gone is deleted and this returns
        // null.
        checkLocalPluginInfo(pluginId)
        return getPluginInfo(pluginId)
    }

    /**
     * 获取本地插件版本
     */
    @JvmStatic
    fun getLocalPluginVersion(pluginId: String): String? {
        // Runs the path check first, so a stale entry gives null instead of a version whose files
        // no longer exist.
        checkLocalPluginInfo(pluginId)
        val pluginInfo = getPluginInfo(pluginId)
        return when (pluginInfo?.pluginType) {
            PluginType.APK.value, PluginType.PROTOCOL.value, PluginType.RN.value
                -> (pluginInfo.toUpdatePluginInfo().updatePluginVersionInfo)?.latestPluginVersionNO

            PluginType.H5.value ->
                (pluginInfo.toDirectPluginInfo().updatePluginVersionInfo)?.latestPluginVersionNO
            else -> null
        }
    }

    /**
     * 获取插件版本
     */
    @JvmStatic
    fun getPluginVersion(dto: PluginVersionResultDTO<out PluginInfo>?): String? {
        // Applies the same type mapping as getLocalPluginVersion to a DTO passed in, with no
        // storage access; a null dto makes pluginType null and the result null.
        val pluginType = dto?.pluginType
        val isUpdateType = pluginType == PluginType.APK.value
                || pluginType == PluginType.PROTOCOL.value
                || pluginType == PluginType.RN.value
        return if (isUpdateType) {
            dto.toUpdatePluginInfo().updatePluginVersionInfo?.latestPluginVersionNO
        } else if (pluginType == PluginType.H5.value) {
            dto.toDirectPluginInfo().updatePluginVersionInfo?.latestPluginVersionNO
        } else {
            null
        }
    }

    /**
     * 获取本地插件文件绝对路径
     * 验证文件存在性，不存在则清理缓存
     */
    @JvmStatic
    fun getLocalPluginAbsPath(pluginId: String): String? {
        val pluginInfo = getPluginInfo(pluginId) ?: return null

        // Builds "platform_pluginNO_version", e.g. platform P, plugin p1 and version 2.0 give
        // "P_p1_2.0". A null version leaves the last segment empty, and version info of neither
        // subtype repeats the plugin number there.
        val dirName = StringBuilder().append(ConfigManager.platform)
            .append('_')
            .append(pluginInfo.pluginNO)
            .append('_')
            .append(
                when (val versionInfo = pluginInfo.updatePluginVersionInfo) {
                    is PluginInfo.DirectRequestPluginInfo -> versionInfo.latestPluginVersionNO ?: ""
                    is PluginInfo.UpdatePluginVersionInfo -> versionInfo.latestPluginVersionNO ?: ""
                    else -> pluginInfo.pluginNO ?: ""
                }
            ).toString()

        return when (pluginInfo.pluginType) {
            PluginType.APK.value, PluginType.PROTOCOL.value, PluginType.RN.value -> {
                pluginInfo.toUpdatePluginInfo().updatePluginVersionInfo?.let {
                    // Needs both a version and a root; the directory rootPath/dirName must exist,
                    // otherwise the stored entry is deleted.
                    if (it.latestPluginVersionNO != null && ConfigManager.rootPath != null) {
                        File(ConfigManager.rootPath, dirName).run {
                            if (exists()) {
                                absolutePath
                            } else {
                                deletePluginInfo(pluginId)
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }

            PluginType.H5.value -> {
                pluginInfo.toDirectPluginInfo().updatePluginVersionInfo?.run {
                    latestPluginVersionNO
                }?.let { version ->
                    if (ConfigManager.rootPath != null) {
                        // Joins rootPath directly with dirName, e.g. rootPath "/r/", dirName
                        // "P_p1_2.0", pluginId p1 and version 2.0 give
                        // "/r/P_p1_2.0/p1/2.0/index.html".
                        val htmlPath = ConfigManager.rootPath + dirName + "/" + pluginId + "/" + version
                        File(htmlPath, "index.html").run {
                            if (exists()) {
                                absolutePath
                            } else {
                                deletePluginInfo(pluginId)
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }

            else -> null
        }
    }

    /**
     * 验证本地插件缓存完整性
     */
    private fun checkLocalPluginInfo(pluginId: String) {
        // The returned path is ignored; only the removal of a stale entry matters here.
        getLocalPluginAbsPath(pluginId)
    }
}
