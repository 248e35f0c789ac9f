/*
 * Holds one file to fetch by url, target folder and name, filled through the nested Builder.
 * build() also gives the request empty header and parameter maps and derives the task id from the
 * three values alone.
 */
package com.hihonor.hm.filedownload.bean;

import com.hihonor.hm.filetransferapi.bean.TransferRequest;

import java.util.HashMap;

/**
 * A file to download: url, target folder and name. The task id is the MD5 of the three.
 */
public class DownloadRequest extends TransferRequest {
    private String url;
    private String filePath;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Builder of {@link DownloadRequest}.
     */
    public static class Builder {
        /**
         * Each Builder wraps a single request object, and build() hands out that same object, so
         * setters called after build() still change it.
         */
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            request.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            request.fileName = fileName;
            return this;
        }

        public DownloadRequest build() {
            request.headers = new HashMap<>();
            request.params = new HashMap<>();
            request.taskId = request.encrypt("MD5", request.url + request.filePath + request.fileName);
            return request;
        }
    }
}
