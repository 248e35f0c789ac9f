package com.hihonor.hm.filedownload.bean;

import com.hihonor.hm.filetransferapi.bean.ChunkInfoBase;

/**
 * One chunk of a chunked download, written to its own temp file.
 */
public class DownloadChunkInfo extends ChunkInfoBase {
    private String tempFilePath;
    private String md5;

    public String getTempFilePath() {
        return tempFilePath;
    }

    public String getMd5() {
        return md5;
    }
}
