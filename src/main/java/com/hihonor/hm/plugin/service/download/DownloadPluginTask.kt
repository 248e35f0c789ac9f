/*
 * Downloads one plugin package and installs it once the download succeeds. startDownload checks
 * that the plugin info carries a usable URL and lets DownloadPluginUtils handle local or leftover
 * temp copies. It then submits a DownloadRequest whose file name ends in "_temp" and registers a
 * listener built by addDownloadListener. When that listener gets a successful download, it
 * validates the signature and renames the file to its final name without "_temp". It then records
 * the plugin in StoragePluginFetcher, removes old plugin files, unzips H5 packages and reports to
 * the DownloadPluginListener. Every terminal callback unregisters the listener and deletes the
 * task record.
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
import com.hihonor.hm.plugin.service.ktx.deleteCurrentFile
import com.hihonor.hm.plugin.service.ktx.gsonInstance
import com.hihonor.hm.plugin.service.log.PSLogger
import com.hihonor.hm.plugin.service.storage.StoragePluginFetcher
import com.hihonor.hm.plugin.service.utils.DownloadPluginUtils
import com.hihonor.hm.plugin.service.utils.FileUtils
import java.io.File

/**
 * One task per plugin version result. The listener is optional: with null, only the plain
 * DownloadListener variant is built, and each callback uses safe calls.
 */
class DownloadPluginTask(
    val pluginInfo: PluginVersionResultDTO<out PluginInfo>,
    private val listener: DownloadPluginListener?
) {
    /**
     * A DirectRequestPluginInfo is downloadable only when unzipH5 is 0 and unzipH5Url is set. An
     * UpdatePluginVersionInfo needs both fullPluginVersionInfo and its downloadUrl to be non-null.
     * Any other subtype, or a null value, yields false.
     */
    private fun canDownload(): Boolean {
        return when (val bean = pluginInfo.updatePluginVersionInfo) {
            is PluginInfo.DirectRequestPluginInfo -> bean.unzipH5 == 0 && bean.unzipH5Url != null
            is PluginInfo.UpdatePluginVersionInfo -> bean.fullPluginVersionInfo?.downloadUrl != null
            else -> {
                false
            }
        }
    }

    /**
     * Returns the submitted request's taskId, or null whenever nothing new was submitted. Only the
     * "can't download", "already downloading" and exception paths tell the listener. The
     * local-plugin, existing-temp-file, offline-H5 and null-URL paths return null silently.
     */
    fun startDownload(): String? {
        if (!canDownload()) {
            PSLogger.d(TAG, "startDownload: plugin can't download")
            listener?.onError(null, Throwable("plugin can't download"))
            return null
        }

        // Check if plugin already exists locally
        if (DownloadPluginUtils.handleLocalPlugin(pluginInfo)) {
            // A true result from handleLocalPlugin means the plugin was dealt with there, so no
            // download starts and this method sends no callback.
            return null
        }

        // Built from platform, plugin number and latest version, with "unknown" for a missing
        // version. For example, platform "android", pluginNO "p1" and version "3" give
        // "android_p1_3_temp". The success handlers rebuild the same name without the "_temp"
        // suffix as the rename target, so the two formats must stay in step.
        val tempFileName =
            "${ConfigManager.platform}_${pluginInfo.pluginNO}_${
                when (val updateInfo = pluginInfo.updatePluginVersionInfo) {
                    is PluginInfo.DirectRequestPluginInfo -> updateInfo.latestPluginVersionNO
                        ?: "unknown"

                    is PluginInfo.UpdatePluginVersionInfo -> updateInfo.latestPluginVersionNO
                        ?: "unknown"

                    else -> "unknown"
                }
            }_temp"
        // Given the plugin type and the temp name, a true result means an existing temp file was
        // handled and no new download is needed.
        if (DownloadPluginUtils.handleExistingTempFile(
                PluginType.fromValue(pluginInfo.pluginType),
                tempFileName,
                pluginInfo
            )
        ) {
            return null
        }

        // Proceed with download
        val updatePluginVersionInfo = pluginInfo.updatePluginVersionInfo
        // The !! holds because canDownload already required fullPluginVersionInfo and its
        // downloadUrl to be non-null. Any other subtype maps to null and returns at the null check
        // below.
        val downloadUrl =
            when (updatePluginVersionInfo) {
                is PluginInfo.UpdatePluginVersionInfo -> updatePluginVersionInfo.fullPluginVersionInfo!!.downloadUrl
                is PluginInfo.DirectRequestPluginInfo -> updatePluginVersionInfo.unzipH5Url
                else -> null
            }

        // A DirectRequestPluginInfo with a nonzero unzipH5 is refused without notifying the
        // listener.
        if (updatePluginVersionInfo is PluginInfo.DirectRequestPluginInfo && updatePluginVersionInfo.unzipH5 != 0) {
            PSLogger.d(TAG, "unsupported offline H5 package")
            return null
        }

        // This check also ends the run for any info subtype other than the two handled above. That
        // guarantees the cast in the pluginSize calculation further down.
        if (downloadUrl == null) {
            PSLogger.d(TAG, "null downloadUrl")
            return null
        }

        // Exceptions from building or submitting the request are logged and passed to the
        // listener. The caller gets null.
        return runCatching {
            // The request is saved under ConfigManager.rootPath with the temp file name. The
            // taskId it produces is what the listener, the duplicate check and the progress
            // tracker use as a key.
            val request = DownloadRequest.Builder()
                .filePath(ConfigManager.rootPath)
                .url(downloadUrl)
                .fileName(tempFileName)
                .build()

            // Check if task is already downloading
            if (DownloadManager.getInstance().isTaskDownloading(request.taskId)) {
                PSLogger.d(TAG, "startDownload: plugin is downloading")
                listener?.onError(null, Throwable("plugin is downloading"))
                // runCatching is inline, so this return and the one that hands back taskId leave
                // startDownload directly. onFailure and getOrNull only come into play when an
                // exception is thrown.
                return null
            }
            // In plain mode a listener is always added. With enhanced features on, one is added
            // only if the manager has none for this taskId, so a task never gets a second enhanced
            // listener.
            if (!ConfigManager.enhancedFeaturesEnabled ||
                !DownloadManager.getInstance()
                    .hasListenerForTasks(request.taskId)
            ) {
                // Add download listener
                addDownloadListener(request.taskId, listener)
            }
            // Submit download request
            DownloadManager.getInstance()
                .addDownloadRequest(request).submit()
            // A DirectRequestPluginInfo without a size counts as 0 bytes. Every other type
            // reaching here is an UpdatePluginVersionInfo, because the earlier returns removed the
            // rest.
            val pluginSize = when (updatePluginVersionInfo) {
                is PluginInfo.DirectRequestPluginInfo -> updatePluginVersionInfo.size ?: 0L
                else -> (updatePluginVersionInfo as PluginInfo.UpdatePluginVersionInfo).fullPluginVersionInfo!!.size
            }
            // The expected size is registered only when the listener's group already has an entry
            // in TotalProgressManager. A missing group is skipped without error.
            if (listener is EnhancedDownloadPluginListener) {
                TotalProgressManager.map[listener.groupId()]?.updateTotalSize(
                    request.taskId,
                    pluginSize
                )
            }
            PSLogger.d(TAG, "submit download: $request")
            return request.taskId
        }.onFailure {
            // Exceptions from building, checking or submitting the request end up here. The
            // listener gets onError with a null DownloadInfo, since no download info exists yet.
            PSLogger.e(TAG, it.message)
            listener?.onError(null, it)
        }.getOrNull()
    }

    /**
     * Picks one of two listener implementations, ties it to taskId through getTaskId, and
     * registers it with the shared DownloadManager at the end.
     */
    private fun addDownloadListener(taskId: String, listener: DownloadPluginListener?) {
        // Inside the enhanced object, listener is smart-cast to a non-null
        // EnhancedDownloadPluginListener, so its calls need no safe-call operator and it can use
        // groupId and the unzip callbacks.
        val downloadListener = if (ConfigManager.enhancedFeaturesEnabled && listener is EnhancedDownloadPluginListener) {
            object : EnhancedDownloadListener {
                override fun onStart(info: DownloadInfo?) {
                    PSLogger.d(TAG, "Download onStart: ${gsonInstance.toJson(info)}")
                    // The group's progress tracker receives this task's downloaded byte count
                    // under the task's id before the start event is forwarded.
                    TotalProgressManager.map[listener.groupId()]?.updateProgress(info!!.taskID, info.downloadSize)
                    listener.onStart(info)
                }

                override fun onProgress(info: DownloadInfo?) {
                    PSLogger.d(TAG, "Download onProgress: ${gsonInstance.toJson(info)}")
                    // Progress is recorded per taskID, so several tasks in one group each update
                    // their own entry.
                    TotalProgressManager.map[listener.groupId()]?.updateProgress(info!!.taskID, info.downloadSize)
                    listener.onProgress(info)
                }

                override fun onStop(info: DownloadInfo?) {
                    PSLogger.d(TAG, "Download onStop: ${gsonInstance.toJson(info)}")
                    listener.onStop(info)
                }

                /**
                 * Order on success: signature check, rename the temp file to its final name,
                 * storage and cleanup by info type, then the listener callback. Failures along the
                 * way call onError instead.
                 */
                override fun onSuccess(info: DownloadInfo?) {
                    PSLogger.d(TAG, "Download onSuccess: ${gsonInstance.toJson(info)}")
                    info?.let {
                        // The directory and file name are joined with no separator added, so the
                        // result is only a full path when filePath already ends in one.
                        val filePath = "${it.filePath}${it.fileName}"
                        // The result is a pair: first says whether the signature is valid, second
                        // holds an error message or null.
                        val validationResult = DownloadPluginUtils.validatePluginSignature(
                            PluginType.fromValue(pluginInfo.pluginType), filePath, pluginInfo
                        )
                        val isValid = validationResult.first
                        val errorMessage = validationResult.second
                        if (isValid) {
                            // Same format as the temp name minus "_temp". With the values above,
                            // "android_p1_3_temp" becomes "android_p1_3".
                            val nowPluginNO = "${ConfigManager.platform}_${pluginInfo.pluginNO}_${
                                when (val updateInfo = pluginInfo.updatePluginVersionInfo) {
                                    is PluginInfo.DirectRequestPluginInfo -> updateInfo.latestPluginVersionNO
                                        ?: "unknown"
                                    is PluginInfo.UpdatePluginVersionInfo -> updateInfo.latestPluginVersionNO
                                        ?: "unknown"
                                    else -> "unknown"
                                }
                            }"
                            val newFilePath = "${it.filePath}${nowPluginNO}"

                            // Rename the downloaded temp file to its final name
                            val sourceFile = File(filePath)
                            val targetFile = File(newFilePath)
                            // File.renameTo reports failure by returning false rather than
                            // throwing, which is why the result is checked.
                            val renamed = sourceFile.renameTo(targetFile)

                            if (renamed) {
                                PSLogger.d(
                                    TAG,
                                    "Successfully renamed $filePath to $newFilePath"
                                )

                                // For full packages, stored info is updated before deletePlugin
                                // runs, and onSuccess fires last. Subtypes other than the two
                                // known ones only get onSuccess, with no storage update.
                                when (pluginInfo.updatePluginVersionInfo) {
                                    is PluginInfo.UpdatePluginVersionInfo -> {
                                        // Full package download
                                        StoragePluginFetcher.updatePluginInfo(pluginInfo)
                                        // Delete old plugin files
                                        DownloadPluginUtils.deletePlugin(pluginInfo)
                                        listener.onSuccess(it)
                                    }

                                    is PluginInfo.DirectRequestPluginInfo -> {
                                        // H5 package download and auto-unzip
                                        if (FileUtils.isCompressedFile(newFilePath)) {
                                            // Only files that FileUtils.isCompressedFile accepts
                                            // are extracted. Other direct-request files are still
                                            // recorded and reported as successes below.
                                            PSLogger.d(
                                                TAG,
                                                "unzipFile："
                                                        + newFilePath
                                            )
                                            // The listener is already known to be enhanced here,
                                            // so only the feature flag is checked before sending
                                            // unzip start and finish events.
                                            if (ConfigManager.enhancedFeaturesEnabled) {
                                                listener.onUnzipStarted(it, newFilePath)
                                            }
                                            try {
                                                unZipH5Plugin(
                                                    File(
                                                        it.filePath,
                                                        nowPluginNO
                                                    )
                                                )
                                            } catch (e: Exception) {
                                                listener.onError(it, e)
                                                // Leaving the let block skips the storage update,
                                                // deletePlugin and onSuccess. The listener removal
                                                // and task deletion after the block still run.
                                                return@let
                                            }
                                            if (ConfigManager.enhancedFeaturesEnabled) {
                                                listener.onUnzipFinished(it, newFilePath)
                                            }
                                        }

                                        // Runs for both compressed and plain direct-request files,
                                        // but only after a successful extraction.
                                        StoragePluginFetcher.updatePluginInfo(pluginInfo)
                                        DownloadPluginUtils.deletePlugin(pluginInfo)
                                        listener.onSuccess(it)
                                    }

                                    else -> {
                                        listener.onSuccess(it)
                                    }
                                }
                            } else {
                                // Rename failed
                                PSLogger.e(
                                    TAG,
                                    "Failed to rename temp file: $filePath to $newFilePath"
                                )
                                // Clean up temp file
                                DownloadManager.getInstance().deleteDownloadTask(taskId, true)
                                // The task is deleted with true before onError; the code labels
                                // this step as temp-file cleanup. The signature-failure branch
                                // below also removes the stored plugin info when pluginNO is set.
                                listener.onError(it, Throwable("Failed to rename downloaded file"))
                            }
                        } else {
                            // Signature verification failed
                            PSLogger.e(TAG, errorMessage ?: "Unknown signature validation error")

                            // Clean up temp file
                            DownloadManager.getInstance().deleteDownloadTask(taskId, true)

                            // Delete from storage
                            pluginInfo.pluginNO?.let { pluginNO -> StoragePluginFetcher.deletePluginInfo(pluginNO) }

                            // Notify error
                            listener.onError(it, Throwable(errorMessage))
                        }
                    }

                    // Clean up download listener and task
                    DownloadManager.getInstance().removeDownLoadListener(this)
                    // Runs on every outcome of onSuccess, including early exits from the let
                    // block. After this, the manager sends no more events to this listener.
                    DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                }

                /**
                 * Only the enhanced variant handles onFail. It forwards the error code and message
                 * with pluginInfo but does not call onError, and it removes the task and its file
                 * size from the group's progress tracker.
                 */
                override fun onFail(
                    info: DownloadInfo?,
                    errorCode: Int,
                    errorMessage: String?
                ) {
                    PSLogger.d(TAG, "Download onFail: $errorCode $errorMessage")
                    (listener as? EnhancedDownloadPluginListener)
                        ?.onFail(info, pluginInfo, errorCode, errorMessage)
                    // Clean up download listener and task
                    DownloadManager.getInstance().removeDownLoadListener(this)
                    DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                    TotalProgressManager.map[listener.groupId()]?.removeTask(
                        info.taskID,
                        info.fileSize
                    )
                }

                /**
                 * Passes the error to the listener, then unregisters and removes the task,
                 * including its share of the group's progress.
                 */
                override fun onError(info: DownloadInfo?, e: Throwable?) {
                    PSLogger.d(TAG, "Download onError: $e ${gsonInstance.toJson(info)}")
                    // Notify error
                    listener.onError(info, e)
                    // Clean up download listener and task
                    DownloadManager.getInstance().removeDownLoadListener(this)
                    DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                    TotalProgressManager.map[listener.groupId()]?.removeTask(
                        info.taskID,
                        info.fileSize
                    )
                }

                override fun getTaskId(): String {
                    // Returns the request id this listener was created for, so the manager can
                    // link the listener to its task.
                    return taskId
                }

                override fun onNetworkChanged(
                    pre: NetType?,
                    current: NetType?,
                    available: Boolean
                ) {
                }
            }
        } else {
            // The plain variant does no group progress tracking and does not override onFail.
            // Every callback to the possibly null listener uses a safe call.
            object : DownloadListener {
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
                 * Same validation, rename and install sequence as the enhanced onSuccess. The only
                 * difference is the type check before the unzip events.
                 */
                override fun onSuccess(info: DownloadInfo?) {
                    PSLogger.d(TAG, "Download onSuccess: ${gsonInstance.toJson(info)}")
                    // Move temp file to final destination only if signature matches
                    info?.let {
                        val filePath = "${it.filePath}${it.fileName}"
                        val validationResult =
                            DownloadPluginUtils.validatePluginSignature(
                                PluginType.fromValue(pluginInfo.pluginType), filePath, pluginInfo
                            )
                        val isValid = validationResult.first
                        val errorMessage = validationResult.second
                        if (isValid) {
                            // Final name without the "_temp" suffix, built exactly like the one in
                            // the enhanced handler.
                            val nowPluginNO = "${ConfigManager.platform}_${pluginInfo.pluginNO}_${
                                when (val updateInfo = pluginInfo.updatePluginVersionInfo) {
                                    is PluginInfo.DirectRequestPluginInfo -> updateInfo.latestPluginVersionNO
                                        ?: "unknown"

                                    is PluginInfo.UpdatePluginVersionInfo -> updateInfo.latestPluginVersionNO
                                        ?: "unknown"

                                    else -> "unknown"
                                }
                            }"
                            val newFilePath = "${it.filePath}${nowPluginNO}"

                            // Rename the downloaded temp file to its final name
                            val sourceFile = File(filePath)
                            val targetFile = File(newFilePath)
                            val renamed = sourceFile.renameTo(targetFile)

                            if (renamed) {
                                PSLogger.d(
                                    TAG,
                                    "Successfully renamed $filePath to $newFilePath"
                                )

                                when (pluginInfo.updatePluginVersionInfo) {
                                    is PluginInfo.UpdatePluginVersionInfo -> {
                                        // Full package download
                                        StoragePluginFetcher.updatePluginInfo(pluginInfo)
                                        // Delete old plugin files
                                        DownloadPluginUtils.deletePlugin(pluginInfo)
                                        listener?.onSuccess(it)
                                    }

                                    is PluginInfo.DirectRequestPluginInfo -> {
                                        // H5 package download and auto-unzip
                                        if (FileUtils.isCompressedFile(newFilePath)) {
                                            PSLogger.d(TAG, "unzipFile：$newFilePath")
                                            // Unzip events need both the feature flag and an
                                            // enhanced listener, because this variant's listener
                                            // type is not narrowed.
                                            if (ConfigManager.enhancedFeaturesEnabled && listener is EnhancedDownloadPluginListener) {
                                                listener.onUnzipStarted(it, newFilePath)
                                            }
                                            try {
                                                unZipH5Plugin(File(it.filePath, nowPluginNO))
                                            } catch (e: Exception) {
                                                listener?.onError(it, e)
                                                // Skips storing and onSuccess after a failed
                                                // extraction; the cleanup after the let block still
                                                // runs.
                                                return@let
                                            }
                                            if (ConfigManager.enhancedFeaturesEnabled && listener is EnhancedDownloadPluginListener) {
                                                listener.onUnzipFinished(it, newFilePath)
                                            }
                                        }
                                        // Stored info is updated, and old plugin files deleted,
                                        // only after any required extraction has succeeded.
                                        StoragePluginFetcher.updatePluginInfo(pluginInfo)
                                        DownloadPluginUtils.deletePlugin(pluginInfo)
                                        listener?.onSuccess(it)
                                    }

                                    else -> {
                                        listener?.onSuccess(it)
                                    }
                                }
                            } else {
                                // Rename failed
                                PSLogger.e(
                                    TAG,
                                    "Failed to rename temp file: $filePath to $newFilePath"
                                )
                                // Clean up temp file
                                DownloadManager.getInstance().deleteDownloadTask(taskId, true)
                                // When the rename fails, nothing is stored, and the listener hears
                                // about it through onError.
                                listener?.onError(it, Throwable("Failed to rename downloaded file"))
                            }
                        } else {
                            // Signature verification failed
                            // Log and handle error: Clean up temp file and notify listener
                            PSLogger.e(TAG, errorMessage ?: "Unknown signature validation error")

                            // Clean up temp file
                            DownloadManager.getInstance().deleteDownloadTask(taskId, true)

                            // Delete from storage
                            pluginInfo.pluginNO?.let { pluginNO -> StoragePluginFetcher.deletePluginInfo(pluginNO) }
                            // Notify error
                            listener?.onError(it, Throwable(errorMessage))
                        }
                    }

                    // Clean up download listener and task
                    DownloadManager.getInstance().removeDownLoadListener(this)
                    // Unregistration and task removal happen on every onSuccess outcome, as in the
                    // enhanced variant.
                    DownloadManager.getInstance().deleteDownloadTask(info!!.taskID, false)
                }

                override fun onError(info: DownloadInfo?, e: Throwable?) {
                    PSLogger.d(TAG, "Download onError: $e ${gsonInstance.toJson(info)}")
                    // Forwards the error, then unregisters and deletes the task. There is no
                    // progress tracker to update in this variant.
                    listener?.onError(info, e)
                    // Clean up download listener and task
                    DownloadManager.getInstance().removeDownLoadListener(this)
                    DownloadManager.getInstance()
                        .deleteDownloadTask(info!!.taskID, false)
                }

                override fun getTaskId(): String {
                    // Returns the request id captured when the listener was created.
                    return taskId
                }
            }
        }
        // The listener stays registered until one of its terminal callbacks removes it.
        DownloadManager.getInstance().addDownloadListener(downloadListener)
    }

    /**
     * Holds this task's monitor, so only unzips started by the same DownloadPluginTask run one at
     * a time. Any exception is logged and rethrown, so callers report an error instead of
     * onUnzipFinished and onSuccess.
     */
    @Synchronized
    private fun unZipH5Plugin(file: File?) {
        // A null file does nothing. For a file "dir/android_p1_3", the contents go to
        // "dir/android_p1_3_temp_<millis>". The archive at "dir/android_p1_3" is then deleted and
        // the temp directory is renamed to that path, so a directory of the same name replaces the
        // archive.
        file?.let {
            try {
                val originalDirName = it.name
                val parentPath = it.parent

                // Create a temporary directory for unzipping
                val tempDirName = "${originalDirName}_temp_${System.currentTimeMillis()}"
                val tempFolder = File(parentPath, tempDirName)
                val targetFolder = File(parentPath, originalDirName)

                // Ensure temp directory exists
                if (!tempFolder.exists()) {
                    tempFolder.mkdirs()
                }

                // Unzip to temporary directory
                try {
                    // If extraction fails, the partial scratch directory is removed and the
                    // archive stays where it is.
                    FileUtils.unZip(it, tempFolder)
                } catch (e: Exception) {
                    tempFolder.deleteRecursively()
                    throw e
                }

                // Delete target directory if it already exists
                if (targetFolder.exists()) {
                    if (targetFolder.isDirectory) {
                        targetFolder.deleteRecursively()
                    } else {
                        deleteCurrentFile(targetFolder)
                    }
                }

                // Rename temporary directory to target directory
                if (!tempFolder.renameTo(targetFolder)) {
                    // If this rename fails, the archive has already been deleted and the extracted
                    // contents remain in the scratch directory.
                    throw IllegalStateException("Failed to rename $tempDirName to $originalDirName")
                }
                PSLogger.d(TAG, "H5 plugin unzipped successfully: $originalDirName")
            } catch (e: Exception) {
                PSLogger.e(TAG, "unZipH5Plugin failed: ${e.message}")
                // Rethrown after logging so the caller's catch can report onError.
                throw e
            }
        }
    }

    companion object {
        /**
         * Log tag used by every PSLogger call in this class.
         */
        private const val TAG = "DownloadPluginTask"
    }
}
