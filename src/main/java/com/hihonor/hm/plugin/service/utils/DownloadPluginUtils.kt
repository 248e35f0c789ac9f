/*
 * Handles plugin files under ConfigManager.rootPath during download: it detects whether the
 * incoming version is already stored, checks a file's hash against the version info, turns a
 * verified "_temp" file into its final name, and deletes other versions sharing the
 * "platform_pluginNO_" prefix. After a reuse or a successful rename, the DTO is saved through
 * StoragePluginFetcher.updatePluginInfo, and deletePlugin then removes the older entries.
 * handleLocalPlugin and deletePlugin are synchronized on this object; validation and temp-file
 * handling are not.
 */
package com.hihonor.hm.plugin.service.utils

import com.hihonor.hm.plugin.service.ConfigManager
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.enums.PluginType
import com.hihonor.hm.plugin.service.log.PSLogger
import com.hihonor.hm.plugin.service.storage.StoragePluginFetcher
import java.io.File

internal object DownloadPluginUtils {
    /**
     * 处理本地已存在的插件 清理旧插件
     */
    @Synchronized
    fun handleLocalPlugin(
        pluginInfo: PluginVersionResultDTO<out PluginInfo>
    ): Boolean {
        // A null pluginNO falls through to the elvis branch and returns false.
        pluginInfo.pluginNO?.let { pluginNO ->
            val localPluginVersion: String? =
                StoragePluginFetcher.getLocalPluginVersion(pluginNO)
            val fullVersion = StoragePluginFetcher.getPluginVersion(pluginInfo)
            // The stored version is read after the path check, which may drop a stale entry. E.g.
            // local "1.2" with incoming "1.3" returns false, and so does the case of nothing
            // stored.
            if (localPluginVersion == null || localPluginVersion != fullVersion) {
                return false
            }
            PSLogger.d(
                "DownloadPluginTask",
                "Local plugin with same version exists, updating SP cache and deleting old plugin"
            )
            // 更新SP缓存中的插件信息
            StoragePluginFetcher.updatePluginInfo(pluginInfo)
            // 删除旧版本插件
            deletePlugin(pluginInfo)
            // True means the same version is on disk and the cache and old copies have been
            // updated.
            return true
        } ?: return false
    }

    /**
     * 删除所有旧版本插件
     */
    @Synchronized
    fun deletePlugin(
        pluginInfo: PluginVersionResultDTO<out PluginInfo>
    ) {
        pluginInfo.pluginNO?.let {
            // Returns without deleting anything if there is no root, or the root is missing or not
            // a directory.
            if (ConfigManager.rootPath == null) return
            val rootDir = File(ConfigManager.rootPath)
            if (!rootDir.exists() || !rootDir.isDirectory) return
            val files = rootDir.listFiles() ?: emptyArray()
            // Name to keep, e.g. "P_p1_2.0". With no version, or with version info of neither
            // subtype, the name ends in "unknown".
            val filePrefixToKeep = StringBuilder()
                .append(ConfigManager.platform)
                .append('_')
                .append(it)
                .append('_')
                .append(
                    when (val versionInfo = pluginInfo.updatePluginVersionInfo) {
                        is PluginInfo.DirectRequestPluginInfo -> versionInfo.latestPluginVersionNO ?: "unknown"
                        is PluginInfo.UpdatePluginVersionInfo -> versionInfo.latestPluginVersionNO ?: "unknown"
                        else -> "unknown"
                    }
                ).toString()

            files.forEach { file ->
                val filePrefix = "${ConfigManager.platform}_${it}_"
                // E.g. prefix "P_p1_" and keep "P_p1_2.0": "P_p1_1.0" and "P_p1_2.0_temp" are
                // deleted, "P_p1_2.0" is kept, and "P_p10_1.0" is skipped because the prefix
                // includes the trailing underscore.
                if (!file.name.startsWith(filePrefix) || file.name == filePrefixToKeep) {
                    return@forEach
                }
                PSLogger.d(
                    "DownloadPluginTask",
                    "Deleting old plugin: ${file.name}"
                )
                // 删除旧版本插件
                if (file.isFile) {
                    file.delete()
                } else if (file.isDirectory) {
                    file.deleteRecursively()
                }
            }
        }
    }

    /**
     * Returns (passed, error text). Each branch casts updatePluginVersionInfo to the subtype for
     * its type, and a different subtype throws ClassCastException.
     */
    fun validatePluginSignature(
        pluginType: PluginType,
        fileFullPath: String,
        pluginInfo: PluginVersionResultDTO<out PluginInfo>
    ): Pair<Boolean, String?> {
        return when (pluginType) {
            PluginType.APK -> {
                val version = pluginInfo.updatePluginVersionInfo
                        as PluginInfo.UpdatePluginVersionInfo
                val signature = version.fullPluginVersionInfo?.signature
                val sha256 = FileUtils.getSignature(File(fileFullPath))
                // APK uses FileUtils.getSignature and fails when it returns null or differs from
                // the stored signature.
                if (sha256 == null || sha256 != signature) {
                    Pair(false, "error signature：$sha256")
                } else {
                    Pair(true, null)
                }
            }

            PluginType.H5 -> {
                val info = pluginInfo.updatePluginVersionInfo
                        as PluginInfo.DirectRequestPluginInfo
                // H5 compares SHA-256 with signatureV2 when that field is present, and otherwise
                // compares MD5 with signature.
                if (info.signatureV2 == null) {
                    val md5 = FileUtils.getFileMD5(File(fileFullPath))
                    if (md5 != info.signature) {
                        Pair(false, "error md5：$md5 ${info.signature}")
                    } else {
                        PSLogger.d("DownloadPluginTask", "correct md5：$md5")
                        Pair(true, null)
                    }
                } else {
                    val sha256 = FileUtils.getFileSHA256(File(fileFullPath))
                    if (sha256 != info.signatureV2) {
                        Pair(false, "error sha256：$sha256 ${info.signatureV2}")
                    } else {
                        PSLogger.d("DownloadPluginTask", "correct sha256：$sha256")
                        Pair(true, null)
                    }
                }
            }

            PluginType.RN -> {
                val version = pluginInfo.updatePluginVersionInfo
                        as PluginInfo.UpdatePluginVersionInfo
                val signature = version.fullPluginVersionInfo?.signature
                val sha256 = FileUtils.getFileSHA256(File(fileFullPath))
                // A null signature fails unless the computed hash is also null.
                if (sha256 != signature) {
                    Pair(false, "error sha256：$sha256 $signature")
                } else {
                    PSLogger.d("DownloadPluginTask", "correct sha256：$sha256")
                    Pair(true, null)
                }
            }

            PluginType.PROTOCOL -> {
                val version = pluginInfo.updatePluginVersionInfo
                        as PluginInfo.UpdatePluginVersionInfo
                val signature = version.fullPluginVersionInfo?.signatureV2
                val sha256 = FileUtils.getFileSHA256(File(fileFullPath))
                // PROTOCOL passes whenever signatureV2 is null; only a present value is compared.
                if (signature != null && sha256 != signature) {
                    Pair(false, "error sha256：$sha256 $signature")
                } else {
                    PSLogger.d("DownloadPluginTask", "correct sha256：$sha256")
                    Pair(true, null)
                }
            }
        }
    }

    /**
     * 处理已存在的临时文件并校验签名，若成功则转正并更新信息
     */
    fun handleExistingTempFile(
        pluginType: PluginType,
        tempFileName: String,
        pluginInfo: PluginVersionResultDTO<out PluginInfo>
    ): Boolean {
        // The path comes from a string template, so a null rootPath yields a path beginning with
        // "null/".
        val tempFilePath = "${ConfigManager.rootPath}/$tempFileName"
        val tempFile = File(tempFilePath)
        if (!tempFile.exists()) {
            return false
        }

        PSLogger.d("DownloadPluginTask", "Found existing .tmp file: $tempFilePath")
        // 校验 .tmp 文件签名
        val (isValid, error) = validatePluginSignature(pluginType, tempFilePath, pluginInfo)
        if (!isValid) {
            PSLogger.e("DownloadPluginTask", ".tmp file signature validation failed: $error")
            // 签名无效，删除文件，返回 false
            tempFile.delete()
            return false
        }

        PSLogger.d("DownloadPluginTask", ".tmp file signature validation passed")
        // 签名有效，立刻转正
        val finalFileName = tempFileName.removeSuffix("_temp")
        val finalFilePath = "${ConfigManager.rootPath}/$finalFileName"
        val finalFile = File(finalFilePath)

        // On a failed rename, the cache and old versions are left untouched and false is returned.
        if (tempFile.renameTo(finalFile)) {
            PSLogger.d("DownloadPluginTask", "Successfully renamed $tempFileName to $finalFileName")
            // 更新SP缓存
            StoragePluginFetcher.updatePluginInfo(pluginInfo)
            // 删除其他旧版本缓存
            deletePlugin(pluginInfo)
            return true
        } else {
            PSLogger.e("DownloadPluginTask", "Failed to rename .tmp file")
            return false
        }
    }
}
