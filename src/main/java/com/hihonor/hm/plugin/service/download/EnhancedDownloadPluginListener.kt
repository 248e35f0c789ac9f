package com.hihonor.hm.plugin.service.download

import com.hihonor.hm.filedownload.bean.DownloadInfo
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO

/**
 * 插件下载总进度监听
 **/
interface EnhancedDownloadPluginListener : DownloadPluginListener {

    /**
     * This is called from the enhanced download path on failure. It carries the plugin being
     * downloaded along with the library's code and message. Group progress for the task is removed
     * right after.
     */
    fun onFail(
        info: DownloadInfo?,
        pluginInfo: PluginVersionResultDTO<out PluginInfo>,
        code: Int, message: String?
    )

    /**
     * 返回当前监听器的组标识。
     *
     * @return 当前组标识
     */
    fun groupId(): String


    /**
     * 总进度回调方法
     * @param downloadedTasks 已下载的量
     * @param totalTasks 总量
     * @param percentage 当前完成百分比
     */
    fun onTotalProgress(downloadedTasks: Long, totalTasks: Long, percentage: Int)


    /**
     * onUnzipStarted
     *
     * @param info DownloadInfo
     */
    fun onUnzipStarted(info: DownloadInfo, path: String) {}

    /**
     * onUnzipFinished
     *
     * @param info DownloadInfo
     */
    fun onUnzipFinished(info: DownloadInfo, path: String) {}
}
