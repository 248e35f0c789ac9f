/*
 * Callbacks for a plugin download's lifecycle, each given a possibly null DownloadInfo; onError
 * also gets a possibly null cause.
 */
package com.hihonor.hm.plugin.service.download

import com.hihonor.hm.filedownload.bean.DownloadInfo

/**
 * 插件下载回调
 */
interface DownloadPluginListener {
    fun onStart(downloadInfo: DownloadInfo?)
    fun onProgress(downloadInfo: DownloadInfo?)
    fun onError(downloadInfo: DownloadInfo?, throwable: Throwable?)
    fun onSuccess(downloadInfo: DownloadInfo?)
    fun onStop(downloadInfo: DownloadInfo?)
}
