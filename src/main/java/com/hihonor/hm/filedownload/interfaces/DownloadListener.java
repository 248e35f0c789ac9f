package com.hihonor.hm.filedownload.interfaces;

import com.hihonor.hm.filedownload.bean.DownloadInfo;

/**
 * Events of a download; a listener whose task id is null hears every task.
 */
public interface DownloadListener {
    void onStart(DownloadInfo downLoadInfo);

    void onProgress(DownloadInfo downLoadInfo);

    void onStop(DownloadInfo downLoadInfo);

    void onSuccess(DownloadInfo downLoadInfo);

    void onError(DownloadInfo downLoadInfo, Throwable throwable);

    String getTaskId();
}
