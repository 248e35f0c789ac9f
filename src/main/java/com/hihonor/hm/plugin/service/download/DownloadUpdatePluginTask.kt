/*
 * Downloads a plugin update's full package into a temporary file under the configured root path.
 * After the signature check passes, it renames the file to its final name, stores the new plugin
 * info and removes the old version. startDownload runs its guards in order (URL present, local
 * plugin handled, temp file already present, task already downloading), then registers a listener
 * for the task and submits the request. The listener is an enhanced one that also feeds
 * TotalProgressManager under the listener's group id, or a basic one that only forwards callbacks.
 * Each terminal callback unregisters the listener and calls deleteDownloadTask for its task id.
 */
package com.hihonor.hm.plugin.service.download

import com.hihonor.hm.filedownload.DownloadManager
import com.hihonor.hm.filedownload.bean.DownloadInfo
import com.hihonor.hm.filedownload.bean.DownloadRequest
import com.hihonor.hm.filedownload.interfaces.DownloadListener
import com.hihonor.hm.filedownload.interfaces.EnhancedDownloadListener
import com.hihonor.hm.filetransferapi.util.network.NetType
import com.hihonor.hm.plugin.service.ConfigManager
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.enums.PluginType
import com.hihonor.hm.plugin.service.ktx.gsonInstance
import com.hihonor.hm.plugin.service.log.PSLogger
import com.hihonor.hm.plugin.service.storage.StoragePluginFetcher
import com.hihonor.hm.plugin.service.utils.DownloadPluginUtils
import java.io.File

/**
 * 用于下载插件更新的任务。
 *
 * 此类处理插件更新的检查和执行。
 * 它验证插件是否可下载并管理下载操作。
 *
 * @property pluginInfo 要下载更新的插件信息。
 * @property listener 要通知下载过程的监听器。
 * @constructor 使用指定的插件信息和监听器创建一个新实例。
 */
internal class DownloadUpdatePluginTask(
    val pluginInfo: PluginVersionResultDTO<PluginInfo.UpdatePluginVersionInfo>,
    val listener: DownloadPluginListener?
) {
    /**
     * 检查当前插件信息是否可以下载。
     *
     * @return 如果可以下载则为true，否则为false。
     */
    private fun canDownload(): Boolean {
        // Only a null URL is rejected; a missing update info or a missing full version info also
        // makes the chain null.
        val downloadUrl = pluginInfo.updatePluginVersionInfo?.fullPluginVersionInfo?.downloadUrl
        return downloadUrl != null
    }

    /**
     * 启动下载过程。
     *
     * 如果插件可下载，此方法将启动下载请求，处理现有的临时文件，
     * 并添加必要的监听器来跟踪下载进度。
     *
     * @return 下载任务的任务ID，如果下载无法启动则为null。
     */
    fun startDownload(): String? {
        // Without a URL the listener gets onError with null info, and the download manager is
        // never touched.
        if (canDownload().not()) {
            PSLogger.d(TAG, "startDownload: plugin can't download")
            listener?.onError(null, Throwable("plugin can't download"))
            return null
        }
        // 处理本地插件
        if (DownloadPluginUtils.handleLocalPlugin(pluginInfo)) {
            // When handleLocalPlugin reports true, no download is needed and null is returned
            // without any callback from this class.
            return null
        }

        // 检查是否有缓存的临时文件
        val tempFileName = "${ConfigManager.platform}_${pluginInfo.pluginNO}_${
            pluginInfo.updatePluginVersionInfo?.latestPluginVersionNO ?: "unknown"
        }_temp"
        
        // The temp name joins the platform, pluginNO and latest version, e.g. platform "p",
        // pluginNO 12, version 3 gives "p_12_3_temp", or "p_12_unknown_temp" when the version is
        // null. A true result means the existing temp file was dealt with, so nothing is
        // downloaded.
        if (DownloadPluginUtils.handleExistingTempFile(
            PluginType.fromValue(pluginInfo.pluginType),
            tempFileName,
            pluginInfo
        )) {
            return null
        }

        // 如果没有缓存文件，则进行正常的下载
        val downloadUrl = pluginInfo.updatePluginVersionInfo!!.fullPluginVersionInfo!!.downloadUrl

        // Any Throwable from building or submitting the request is logged and passed to the
        // listener, and null is returned.
        try {
            // The !! on downloadUrl above relies on canDownload having confirmed that both levels
            // are non-null. The request writes the temp name into ConfigManager.rootPath.
            val request = DownloadRequest.Builder()
                .filePath(ConfigManager.rootPath)
                .url(downloadUrl)
                .fileName(tempFileName)
                .build()

            // A task id the manager reports as already downloading is refused with an error rather
            // than submitted a second time.
            if (DownloadManager.getInstance().isTaskDownloading(request.taskId)) {
                PSLogger.d("DownloadPluginTask", "startDownload: plugin is downloading")
                val error = Throwable("plugin is downloading")
                listener?.onError(null, error)
                return null
            }

            // A listener is attached when enhanced features are off, or when the manager has none
            // for this task id yet. With enhanced features on, a repeated start for the same task
            // keeps the listener already registered and does not add this call's listener.
            if (ConfigManager.enhancedFeaturesEnabled.not()
                || DownloadManager.getInstance().hasListenerForTasks(request.taskId).not()
            ) {
                addDownloadListener(request.taskId)
            }

            // The listener is registered before submit, so it is in place when the task begins.
            DownloadManager.getInstance().addDownloadRequest(request).submit()
            // 更新总进度中该任务的大小
            if (listener is EnhancedDownloadPluginListener) {
                // This runs for any EnhancedDownloadPluginListener, even with enhanced features
                // off. If the group has no entry in TotalProgressManager.map, the total size is
                // not updated.
                val downloadListener = TotalProgressManager.map[listener.groupId()]
                downloadListener?.updateTotalSize(
                    taskId = request.taskId,
                    size = pluginInfo.updatePluginVersionInfo!!.fullPluginVersionInfo!!.size
                )
            }
            PSLogger.d(TAG, "startDownload: $request")
            // The task id is returned only on this path; every guard or failure above returns
            // null.
            return request.taskId
        } catch (e: Throwable) {
            // Any Throwable from building or submitting is caught, logged and sent to the listener
            // with null info.
            PSLogger.e(TAG, e.message)
            listener?.onError(null, e)
            return null
        }
    }

    /**
     * 为给定任务ID添加下载监听器。
     *
     * 根据配置和监听器类型设置基本或增强的下载监听器。
     *
     * @param taskId 要监听的下载任务ID。
     */
    private fun addDownloadListener(taskId: String) {
        // The enhanced listener is used only when the feature flag is on and the listener is an
        // EnhancedDownloadPluginListener; otherwise the basic one is used, which also tolerates a
        // null listener.
        val downloadListener =
            if (ConfigManager.enhancedFeaturesEnabled && listener is EnhancedDownloadPluginListener) {
                // Inside this branch, listener is smart-cast to EnhancedDownloadPluginListener,
                // which is why its calls need no safe-call operator.
                object : EnhancedDownloadListener {
                    override fun getTaskId(): String = taskId

                    override fun onStart(info: DownloadInfo?) {
                        // The group's total progress gets this task's downloadSize before the
                        // callback is forwarded; a null info throws at the !!.
                        PSLogger.d(TAG, "Download onStart: ${gsonInstance.toJson(info)}")
                        (TotalProgressManager.map[(listener).groupId()])?.updateProgress(
                            taskId = info!!.taskID,
                            size = info.downloadSize
                        )
                        listener.onStart(info)
                    }

                    override fun onProgress(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onProgress: ${gsonInstance.toJson(info)}")
                        (TotalProgressManager.map[(listener).groupId()])?.updateProgress(
                            taskId = info!!.taskID,
                            size = info.downloadSize
                        )
                        listener.onProgress(info)
                    }

                    override fun onStop(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onStop: ${gsonInstance.toJson(info)}")
                        listener.onStop(info)
                    }

                    /**
                     * Order matters here: forward the error, unregister, delete the task with
                     * false, then take the task's fileSize out of the group's total.
                     */
                    override fun onError(info: DownloadInfo?, e: Throwable?) {
                        PSLogger.d(TAG, "Download onError: $e ${gsonInstance.toJson(info)}")
                        listener.onError(info, e)
                        DownloadManager.getInstance().removeDownLoadListener(this)
                        DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                        (TotalProgressManager.map[(listener).groupId()])?.removeTask(
                            taskId = info.taskID,
                            size = info.fileSize
                        )
                    }

                    /**
                     * A successful download is only reported after signature validation and a
                     * rename both pass. Every other outcome becomes onError.
                     */
                    override fun onSuccess(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onSuccess: ${gsonInstance.toJson(info)}")
                        info?.let {
                            // The path is plain concatenation, so it assumes filePath ends with a
                            // separator.
                            val tempPath = info.filePath + info.fileName
                            // validatePluginSignature returns a validity flag and an optional
                            // error message, destructured here.
                            val (isValid, errorMsg) = DownloadPluginUtils.validatePluginSignature(
                                PluginType.fromValue(pluginInfo.pluginType),
                                tempPath,
                                pluginInfo
                            )

                            if (isValid) {
                                // 重命名文件
                                val newFileName =
                                    "${ConfigManager.platform}_${pluginInfo.pluginNO}_${
                                        pluginInfo.updatePluginVersionInfo?.latestPluginVersionNO ?: "unknown"
                                    }"

                                // The final name is the temp name without "_temp", e.g. "p_12_3".
                                val newPath = info.filePath + newFileName
                                val tempFile = File(tempPath)
                                val newFile = File(newPath)

                                // File.renameTo reports failure by returning false, not by
                                // throwing, so the false branch is the only failure path for the
                                // rename.
                                if (tempFile.renameTo(newFile)) {
                                    PSLogger.d(
                                        TAG,
                                        "Successfully renamed $tempPath to $newPath",
                                    )
                                    // Stored plugin info is updated first, then the old version is
                                    // deleted, and only then is success reported.
                                    StoragePluginFetcher.updatePluginInfo(pluginInfo)
                                    // 删除旧版本插件
                                    DownloadPluginUtils.deletePlugin(pluginInfo)
                                    listener.onSuccess(info)
                                } else {
                                    PSLogger.e(
                                        TAG,
                                        "Failed to rename temp file: $tempPath to $newPath",
                                    )
                                    // A failed rename is reported as an error with the download
                                    // info.
                                    listener.onError(
                                        info,
                                        Throwable("Failed to rename downloaded file")
                                    )
                                }
                            } else {
                                PSLogger.e(
                                    "DownloadPluginTask",
                                    errorMsg ?: "Unknown signature validation error"
                                )
                                // An invalid signature also deletes the stored plugin info, unless
                                // pluginNO is null. The downloaded temp file is removed with its
                                // task.
                                DownloadManager.getInstance().deleteDownloadTask(info.taskID, true)
                                pluginInfo.pluginNO?.let { StoragePluginFetcher.deletePluginInfo(it) }
                                listener.onError(info, Throwable(errorMsg))
                            }
                        }

                        // These two calls run on every success path, including after a failed
                        // rename or signature. On the invalid-signature path the task is deleted a
                        // second time, now with false. If info was null, the let block is skipped
                        // and the !! throws here. Unlike onError and onFail, success does not call
                        // removeTask on the group total.
                        DownloadManager.getInstance().removeDownLoadListener(this)
                        DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                    }

                    /**
                     * onFail goes only to the enhanced listener and also carries pluginInfo and
                     * the failure code. Its cleanup matches onError, including removing the task's
                     * fileSize from the group total.
                     */
                    override fun onFail(
                        info: DownloadInfo?,
                        code: Int,
                        message: String?
                    ) {
                        PSLogger.d(TAG, "Download onFail: $code $message")
                        (listener as? EnhancedDownloadPluginListener)?.onFail(
                            info,
                            pluginInfo,
                            code,
                            message
                        )
                        DownloadManager.getInstance().removeDownLoadListener(this)
                        DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                        (TotalProgressManager.map[(listener).groupId()])?.removeTask(
                            taskId = info.taskID,
                            size = info.fileSize
                        )
                    }

                    /**
                     * Network type changes are ignored by this task.
                     */
                    override fun onNetworkChanged(
                        oldType: NetType?,
                        newType: NetType?,
                        success: Boolean
                    ) {
                        // 不处理网络变化
                    }
                }
            } else {
                // The basic listener only forwards callbacks and never touches
                // TotalProgressManager.
                object : DownloadListener {
                    override fun getTaskId(): String = taskId

                    override fun onStart(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onStart: ${gsonInstance.toJson(info)}")
                        listener?.onStart(info)
                    }

                    override fun onProgress(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onProgress: ${gsonInstance.toJson(info)}")
                        listener?.onProgress(info)
                    }

                    override fun onStop(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onStop: ${gsonInstance.toJson(info)}")
                        listener?.onStop(info)
                    }

                    /**
                     * Cleanup matches the enhanced onError, minus the group total update.
                     */
                    override fun onError(info: DownloadInfo?, e: Throwable?) {
                        PSLogger.d(TAG, "Download onError: $e ${gsonInstance.toJson(info)}")
                        listener?.onError(info, e)
                        DownloadManager.getInstance().removeDownLoadListener(this)
                        DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                    }

                    /**
                     * Same success flow as the enhanced listener: validate the signature, rename
                     * the temp file, update stored info, delete the old version, then report.
                     */
                    override fun onSuccess(info: DownloadInfo?) {
                        PSLogger.d(TAG, "Download onSuccess: ${gsonInstance.toJson(info)}")
                        info?.let {
                            val tempPath = info.filePath + info.fileName
                            val (isValid, errorMsg) = DownloadPluginUtils.validatePluginSignature(
                                PluginType.fromValue(pluginInfo.pluginType),
                                tempPath,
                                pluginInfo
                            )

                            if (isValid) {
                                // 重命名文件
                                val newFileName =
                                    "${ConfigManager.platform}_${pluginInfo.pluginNO}_${
                                        pluginInfo.updatePluginVersionInfo?.latestPluginVersionNO ?: "unknown"
                                    }"

                                val newPath = info.filePath + newFileName
                                val tempFile = File(tempPath)
                                val newFile = File(newPath)

                                if (tempFile.renameTo(newFile)) {
                                    PSLogger.d(
                                        TAG,
                                        "Successfully renamed $tempPath to $newPath"
                                    )
                                    StoragePluginFetcher.updatePluginInfo(pluginInfo)
                                    // 删除旧版本插件
                                    DownloadPluginUtils.deletePlugin(pluginInfo)
                                    listener?.onSuccess(info)
                                } else {
                                    PSLogger.e(
                                        TAG,
                                        "Failed to rename temp file: $tempPath to $newPath"
                                    )
                                    listener?.onError(
                                        info,
                                        Throwable("Failed to rename downloaded file")
                                    )
                                }
                            } else {
                                PSLogger.e(
                                    "DownloadPluginTask",
                                    errorMsg ?: "Unknown signature validation error"
                                )
                                // An invalid signature deletes the task with true, removes stored
                                // plugin info when pluginNO is non-null, and reports errorMsg as
                                // the error.
                                DownloadManager.getInstance().deleteDownloadTask(info.taskID, true)
                                pluginInfo.pluginNO?.let { StoragePluginFetcher.deletePluginInfo(it) }
                                listener?.onError(info, Throwable(errorMsg))
                            }
                        }

                        DownloadManager.getInstance().removeDownLoadListener(this)
                        // As in the enhanced listener, a null info is skipped by let and then
                        // throws at this !!.
                        DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                    }
                }
            }

        // Both listener variants are registered with the same shared DownloadManager instance.
        DownloadManager.getInstance().addDownloadListener(downloadListener)
    }

    companion object {
        private const val TAG = "DownloadShelvingAgreementPluginTask"
    }
}
