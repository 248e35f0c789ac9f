package com.hihonor.hm.filetransferapi.bean;

/**
 * 分片请求基类，包含基本的分片信息属性
 */

public class ChunkInfoBase {
    /**
     * The end location of the data block
     */
    private long endByte;

    /**
     * The start position of the data block
     */
    private long startByte;

    /**
     * Zero-based index of the slice within the file.
     */
    private int index;

    /**
     * This is the only field with a setter, so it is the only state that changes through the
     * public API after the object is built.
     */
    private long transferedBytes;

    /**
     * The download link
     */
    private String url;

    /**
     * Gets the zero-index slices
     *
     * @return The zero-index slices
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets end size of slice
     *
     * @return End size of slice
     */
    public long getEndByte() {
        return endByte;
    }

    /**
     * Gets the beginning of the slice
     *
     * @return The beginning size of the slice
     */
    public long getStartByte() {
        return startByte;
    }

    /**
     * Gets resource site URL
     *
     * @return The resource site URL
     */
    public String getUrl() {
        return url;
    }


    public long getTransferedBytes() {
        return transferedBytes;
    }

    public void setTransferedBytes(long transferedBytes) {
        this.transferedBytes = transferedBytes;
    }
}
