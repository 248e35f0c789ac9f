package com.hihonor.hm.filetransferapi.interfaces;

/**
 * Progress of one chunk of a transfer.
 */
public interface ChunkTransferListener {
    void onChunkStart(int index);

    void onChunkProgress();

    void onChunkSuccess(String taskId, int index, long size);

    void onChunkStop(int index);

    void onChunkError(String taskId, int index, Throwable throwable);
}
