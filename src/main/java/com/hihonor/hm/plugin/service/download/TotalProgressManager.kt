/*
 * Tracks combined download progress for a group of tasks, with one instance per listener group id.
 * A caller creates or resets the group's instance, registers each task's size with
 * updateTotalSize, reports per-task downloaded bytes through updateProgress, and drops tasks with
 * removeTask. Each progress report sums the registered tasks and sends downloaded bytes, total
 * bytes and percent to the listener.
 */
package com.hihonor.hm.plugin.service.download

import com.hihonor.hm.plugin.service.log.PSLogger
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class TotalProgressManager(var listener: EnhancedDownloadPluginListener) {
    private val tag = TAG
    var totalSize: Long = 0 // 本次所有下载任务总大小
    val downloadSizeMap = ConcurrentHashMap<String, Long>() // 已下载各应用
    val downloadTaskSet = CopyOnWriteArraySet<String>() // 下载中各应用

    companion object {
        val TAG = "TotalProgressManager"
        // Keyed by listener.groupId() and holds one manager per group.
        val map = ConcurrentHashMap<String, TotalProgressManager>()

        /**
         * 创建任务总进度管理器
         */
        fun createTotalProgressManager(listener: EnhancedDownloadPluginListener) {
            // A group's existing instance is reset and given the new listener rather than
            // replaced.
            if (map.containsKey(listener.groupId())) {
                map[listener.groupId()]?.apply {
                    totalSize = 0
                    downloadSizeMap.clear()
                    downloadTaskSet.clear()
                    this.listener = listener
                }
                PSLogger.d(TAG, "createTotalProgressManager again")
            } else {
                map[listener.groupId()] = TotalProgressManager(listener)
            }
        }
    }

    /**
     * A repeated taskId is ignored, so each task's size is added to totalSize only once.
     */
    fun updateTotalSize(taskId: String, size: Long) {
        if (downloadTaskSet.contains(taskId)) {
            return
        }
        PSLogger.d(tag, "updateTotalSize taskId: $taskId, size: $size")
        downloadTaskSet.add(taskId)
        totalSize += size
        PSLogger.d(tag, "totalSize: $totalSize")
    }

    fun updateProgress(taskId: String, size: Long) {
        downloadSizeMap[taskId] = size
        var downloadedSize = 0L
        // Sizes reported for unregistered taskIds are stored but not summed.
        HashSet(downloadTaskSet).forEach {
            downloadedSize += downloadSizeMap[it] ?: 0
            PSLogger.d(tag, "taskId: $it, downloadedSize: $downloadedSize")
        }
        val total = totalSize
        // For example, 250 of 1000 bytes gives 25, and a zero total gives 0.
        val percent = if (total == 0L) {
            0
        } else {
            (downloadedSize * 100.0 / total).toInt()
        }
        listener.onTotalProgress(downloadedSize, total, percent)
    }

    /**
     * Unregistered taskIds are ignored. totalSize stays consistent only if size equals the size
     * given to updateTotalSize.
     */
    fun removeTask(taskId: String, size: Long) {
        if (!downloadTaskSet.contains(taskId)) {
            return
        }
        downloadTaskSet.remove(taskId)
        downloadSizeMap.remove(taskId)
        totalSize -= size
    }
}
