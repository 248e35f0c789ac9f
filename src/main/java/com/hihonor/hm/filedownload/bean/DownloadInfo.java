/*
 * A mutable record of a download: its source and target, size and progress, request headers and
 * parameters, chunks and timestamps. Every field is set and read through plain accessors with no
 * checks or locking, and collections are returned as stored.
 */
package com.hihonor.hm.filedownload.bean;

import java.util.List;
import java.util.Map;

/**
 * State of one download task.
 */
public class DownloadInfo {
    private String taskID;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * fileSize and downloadSize both start at 0; a progress ratio such as downloadSize / fileSize
     * needs a non-zero fileSize.
     */
    private long fileSize;
    private long downloadSize;
    /**
     * Tells whether the task is in progress; it is set apart from completeTime and does not change
     * it.
     */
    private boolean downloading;
    private boolean useWifiOnly;
    private Map<String, String> headers;
    private Map<String, String> params;
    /**
     * One entry per chunk of a chunked download; null until set.
     */
    private List<DownloadChunkInfo> chunkInfoList;
    private long createTime;
    private long modifyTime;
    /**
     * 0 until set; isDownloaded reads this and not the sizes.
     */
    private long completeTime;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * A task is downloaded once it has been completed.
     */
    public boolean isDownloaded() {
        // Depends only on completeTime: a task whose downloadSize equals fileSize but whose
        // completeTime is 0 still counts as not downloaded, and setCompleteTime(0) makes it not
        // downloaded again.
        return completeTime > 0;
    }

    public boolean isUseWifiOnly() {
        return useWifiOnly;
    }

    public void setUseWifiOnly(boolean useWifiOnly) {
        this.useWifiOnly = useWifiOnly;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<DownloadChunkInfo> getChunkInfoList() {
        return chunkInfoList;
    }

    public void setChunkInfoList(List<DownloadChunkInfo> chunkInfoList) {
        this.chunkInfoList = chunkInfoList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }
}
