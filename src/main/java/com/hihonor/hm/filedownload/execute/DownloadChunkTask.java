/*
 * Downloads one byte range of a file into its own temp file as a Runnable, resuming after any
 * bytes already on disk and retrying failed attempts. run() loops over downloadChunk(), which
 * sends an HTTP Range request, appends the response body to the temp file and keeps the chunk's
 * transferred count equal to the file length. Either this task's pause() or the parent task's
 * pause flag stops the loop. Chunk listeners get start, progress, stop, success and error events
 * posted to the main thread. On success, the whole file's downloaded size is summed over every
 * chunk and reported through the download manager.
 */
package com.hihonor.hm.filedownload.execute;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.hm.filedownload.DownloadManager;
import com.hihonor.hm.filedownload.api.ServiceApi;
import com.hihonor.hm.filedownload.bean.DownloadChunkInfo;
import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.filedownload.interfaces.DownloadListener;
import com.hihonor.hm.filedownload.log.DownloadLogger;
import com.hihonor.hm.filetransferapi.execute.NetworkManager;
import com.hihonor.hm.filetransferapi.interfaces.ChunkTransferListener;
import com.hihonor.hm.filetransferapi.util.FileMD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文件分片下载任务类
 */
public class DownloadChunkTask implements Runnable {
    /**
     * Kept so pause() can cancel the request in flight; each attempt that reaches the network
     * replaces it.
     */
    private Call<ResponseBody> call;
    /**
     * Only one callback is held; pause() runs it as its last step.
     */
    private Runnable onPausedCallback;
    /**
     * Volatile because pause() sets it from another thread while run() and its retry loop read it.
     */
    private volatile boolean isPaused = false;

    /**
     * 存放 TransferListener
     */
    private final List<ChunkTransferListener> chunkTransferListeners = new CopyOnWriteArrayList<>();
    /**
     * Every listener event is posted here, so listeners run on the main thread after the notifying
     * method has already returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final DownloadChunkInfo downloadChunkInfo;
    private final DownloadInfo downloadInfo;
    private final DownloadListener listener;
    private final DownloadTask parentTask;

    public DownloadChunkTask(DownloadChunkInfo downloadChunkInfo, DownloadInfo downloadInfo, DownloadListener listener, DownloadTask parentTask) {
        this.downloadChunkInfo = downloadChunkInfo;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
        this.parentTask = parentTask;
        DownloadLogger.d("DownloadChunkTask", "DownloadChunkTask created for chunkIndex=" + downloadChunkInfo.getIndex());
    }

    /**
     * run() makes at most this many attempts, and an MD5 mismatch uses one up.
     */
    private static final int MAX_RETRY_COUNT = 3; // 最大重试次数
    private static final int BUFFER_SIZE = 32 * 1024; // 缓存区大小
    /**
     * Milliseconds; a progress event fires only when strictly more than this has passed since the
     * last one.
     */
    private static final long PROGRESS_CALLBACK_INTERVAL = 500; // 进度回调间隔

    /**
     * 暂停操作
     */
    public void pause() {
        // Set before the cancel, so the IOException that the cancelled call raises in run() is
        // read as a pause and returns without error callbacks.
        isPaused = true;
        
        // 1. 取消正在进行的网络请求
        if (call != null) {
            call.cancel();
        }
        
        // 2. 更新分片的已下载大小为临时文件的实际大小
        File tempFile = new File(downloadChunkInfo.getTempFilePath());
        // Resyncs the count with the disk, so the next downloadChunk() requests only the bytes
        // after those already stored.
        if (tempFile.exists()) {
            downloadChunkInfo.setTransferedBytes(tempFile.length());
        }
        
        // 3. 保存下载信息，确保断点信息持久化
        parentTask.saveDownloadInfo();
        
        // 4. 通知分片传输监听器：分片停止
        notifyChunkStop();
        
        DownloadLogger.d("DownloadChunkTask", "pause() called on chunk index=" + downloadChunkInfo.getIndex());
        
        // 5. 执行暂停回调，通知DownloadTask分片已暂停
        if (onPausedCallback != null) {
            onPausedCallback.run();
        }
    }

    @Override
    public void run() {
        DownloadLogger.d("DownloadChunkTask", "DownloadChunkTask.run: chunk index=" + downloadChunkInfo.getIndex() + " started");
        
        // 通知分片传输监听器：分片开始
        notifyChunkStart();
        
        long startTime = System.currentTimeMillis();
        boolean isSuccess = false;
        
        int retryCount = 0;
        // 添加重试机制
        while (retryCount < MAX_RETRY_COUNT && !parentTask.isPaused() && !isPaused) {
            try {
                DownloadLogger.d("DownloadChunkTask", "Downloading chunk index=" + downloadChunkInfo.getIndex() +
                        ", range=" + downloadChunkInfo.getStartByte() + "-" + downloadChunkInfo.getEndByte());
                downloadChunk();
                // 如果没有被暂停，则下载成功
                isSuccess = !isPaused;
                break;
            } catch (IOException e) {
                // A cancelled call or an interrupted stream surfaces here as an IOException; under
                // a pause it is not a failure and uses no retry.
                if (parentTask.isPaused() || isPaused) {
                    DownloadLogger.d("DownloadChunkTask", "Chunk index=" + downloadChunkInfo.getIndex() +
                            " download interrupted due to pause");
                    return;
                }
                isSuccess = false;
                DownloadLogger.e("DownloadChunkTask", "Chunk " + downloadChunkInfo.getIndex() +
                        " download failed, retry " + (retryCount + 1));
                retryCount++;
                // After the third failure the loop ends and the error goes once to the chunk
                // listeners and once to the download listener.
                if (retryCount >= MAX_RETRY_COUNT) {
                    // 通知分片传输监听器：分片错误
                    notifyChunkError(e);
                    if (listener != null) {
                        listener.onError(downloadInfo, e);
                    }
                }
            }
        }
        
        long duration = System.currentTimeMillis() - startTime;
        if (isSuccess) {
            // 通知分片传输监听器：分片成功
            notifyChunkSuccess(duration);
            
            if (listener != null) {
                DownloadLogger.d("DownloadChunkTask", "DownloadChunkTask onSuccess callback triggered for chunkIndex=" + downloadChunkInfo.getIndex(), new Throwable("StackTrace"));
                // 计算整个文件的已下载总大小
                long totalDownloaded = 0;
                // Sums every chunk, not just this one: chunks holding 400 and 250 bytes give a
                // downloadSize of 650.
                if (downloadInfo.getChunkInfoList() != null) {
                    for (DownloadChunkInfo chunk : downloadInfo.getChunkInfoList()) {
                        totalDownloaded += chunk.getTransferedBytes();
                    }
                }
                // 更新downloadInfo的downloadSize
                downloadInfo.setDownloadSize(totalDownloaded);
                
                // 通知整个文件的下载进度
                DownloadManager.getInstance().notifyFileDownloadProgress(downloadInfo);
            }
        }
    }
    
    /** 通知分片传输监听器：分片开始 */
    private void notifyChunkStart() {
        // Besides the chunk listeners, this tells the download manager that the file started, so
        // it fires once per chunk and once per attempt of run().
        mainHandler.post(() -> {
            for (ChunkTransferListener listener : chunkTransferListeners) {
                listener.onChunkStart(downloadChunkInfo.getIndex());
            }
            // 通过增强型监听器通知content:start
            DownloadManager.getInstance().notifyFileDownloadStart(downloadInfo);
            DownloadManager.getInstance().notifyEnhancedOnStart(downloadInfo);
        });
    }
    
    /** 通知分片传输监听器：分片进度 */
    private void notifyChunkProgress() {
        mainHandler.post(() -> {
            for (ChunkTransferListener listener : chunkTransferListeners) {
                listener.onChunkProgress();
            }
        });
    }
    
    /** 通知分片传输监听器：分片成功 */
    private void notifyChunkSuccess(long cost) {
        mainHandler.post(() -> {
            for (ChunkTransferListener listener : chunkTransferListeners) {
                listener.onChunkSuccess(downloadInfo.getTaskID(), downloadChunkInfo.getIndex(), cost);
            }
        });
    }
    
    /** 通知分片传输监听器：分片停止 */
    private void notifyChunkStop() {
        mainHandler.post(() -> {
            for (ChunkTransferListener listener : chunkTransferListeners) {
                listener.onChunkStop(downloadChunkInfo.getIndex());
            }
        });
    }
    
    /** 通知分片传输监听器：分片错误 */
    private void notifyChunkError(Throwable throwable) {
        mainHandler.post(() -> {
            for (ChunkTransferListener listener : chunkTransferListeners) {
                listener.onChunkError(downloadInfo.getTaskID(), downloadChunkInfo.getIndex(), throwable);
            }
        });
    }


    /**
     * 添加分片传输监听
     */
    public void addChunkDownloadListener(ChunkTransferListener listener) {
        // Null and duplicate listeners are ignored; the copy-on-write list lets the main-thread
        // loops iterate while other threads add listeners.
        if (listener != null && !chunkTransferListeners.contains(listener)) {
            chunkTransferListeners.add(listener);
        }
    }

    /**
     * 下载单个分片
     */
    private void downloadChunk() throws IOException {
        // Resumes after the bytes already in the temp file: for range 1000-1999 with 300 bytes
        // stored, the request asks for bytes=1300-1999.
        long startByte = downloadChunkInfo.getStartByte() + downloadChunkInfo.getTransferedBytes();
        long endByte = downloadChunkInfo.getEndByte();
        DownloadLogger.d("DownloadChunkTask", "Downloading chunk index=" + downloadChunkInfo.getIndex() +
                ", range=" + startByte + "-" + endByte);
        // A full chunk makes startByte pass endByte (1000 of 1000-1999 gives 2000 > 1999), so it
        // returns with no request and run() counts it as success.
        if (startByte> endByte) {
            DownloadLogger.d("DownloadChunkTask", "Downloading chunk index=" + downloadChunkInfo.getIndex() +
                    "已下载完成, range=" + startByte + "-" + endByte);
            return;
        }
        // 创建带有Range头的请求
        Map<String, String> headers = new HashMap<>(downloadInfo.getHeaders());
        String rangeHeader = "bytes=" + startByte + "-" + endByte;
        headers.put("Range", rangeHeader);

        // 使用分片特定的URL进行下载（如果存在），否则使用原始URL
        String downloadUrl = downloadChunkInfo.getUrl() != null ? 
                downloadChunkInfo.getUrl() : downloadInfo.getUrl();
        // 执行下载操作
        call = NetworkManager.getInstance().getRetrofit().create(ServiceApi.class)
                .downloadFile(downloadUrl, headers);
        // Blocks this thread; a cancel from pause() makes it, or a later read of the body, throw
        // IOException.
        Response<ResponseBody> response = call.execute();

        // A non-2xx status or an empty body becomes an IOException, which run() counts as one
        // failed attempt.
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to download chunk " + downloadChunkInfo.getIndex());
        }

        // 创建临时文件用于存储分片数据，确保目录存在
        File tempFile = new File(downloadChunkInfo.getTempFilePath());
        
        // 确保临时文件所在目录存在
        File tempDir = tempFile.getParentFile();
        if (tempDir != null && !tempDir.exists()) {
            boolean dirCreated = tempDir.mkdirs();
            DownloadLogger.d("DownloadChunkTask", "Creating chunk temp directory: " + tempDir.getAbsolutePath() + ", result=" + dirCreated);
        }
        
        // 使用FileOutputStream以追加模式打开文件（第二个参数为true表示追加模式）
        try (FileOutputStream out = new FileOutputStream(tempFile, true)) {

            // 获取输入流
            try (InputStream inputStream = response.body().byteStream()) {
                // 创建缓存区
                byte[] buffer = new byte[BUFFER_SIZE];
                // Bytes are appended to whatever the temp file already holds, which is why the
                // range start adds the transferred count.
                int bytesRead;
                long lastCallbackTime = System.currentTimeMillis();
                // 读取响应体并写入文件
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // 检查是否暂停
                    if (parentTask.isPaused()) {
                        // Clears chunk tasks still waiting in the parent's pool, so none of them
                        // starts once the parent is paused.
                        if (parentTask.getmExecutor() instanceof ThreadPoolExecutor) {
                            ((ThreadPoolExecutor) parentTask.getmExecutor()).getQueue().clear();
                        }
                        // Flushed before the file length is read, so the saved count includes
                        // every byte written.
                        out.flush();
                        // 更新分片的已下载大小
                        downloadChunkInfo.setTransferedBytes(tempFile.length());
                        DownloadLogger.d("DownloadChunkTask", "Chunk index=" + downloadChunkInfo.getIndex() +
                                " paused at " + downloadChunkInfo.getTransferedBytes() + " bytes");
                        return;
                    }

                    // The count is taken from the file length after each buffer, so it always
                    // matches what a resumed request skips.
                    out.write(buffer, 0, bytesRead);
                    // 更新分片的已下载大小
                    downloadChunkInfo.setTransferedBytes(tempFile.length());

                    // 节流处理，控制进度回调频率
                    long currentTime = System.currentTimeMillis();
                    // Limits progress events to one per interval: with 100 ms between buffers,
                    // roughly one buffer in six triggers one.
                    if (currentTime - lastCallbackTime > PROGRESS_CALLBACK_INTERVAL) {
                        downloadChunkInfo.setTransferedBytes(tempFile.length());
                        // 计算真实进度
                        int progress = (int) ((downloadChunkInfo.getTransferedBytes() * 100) / (downloadChunkInfo.getEndByte() - downloadChunkInfo.getStartByte() + 1));
                        // 确保进度不超过100%
                        progress = Math.min(progress, 100);
                        
                        // 通知分片传输监听器：分片进度
                        notifyChunkProgress();
                        

                        // The logged percentage covers the chunk's inclusive range: 300 bytes of
                        // 1000-1999 gives 300*100/1000 = 30.
                        DownloadLogger.d("DownloadChunkTask", "Chunk index=" + downloadChunkInfo.getIndex() + " progress: " + progress + "%");
                        lastCallbackTime = currentTime;
                    }
                }
                // 刷新输出流以确保所有数据都写入文件
                out.flush();
            }
        }

        // 验证分片MD5（如果提供）
        if (downloadChunkInfo.getMd5() != null && !downloadChunkInfo.getMd5().isEmpty()) {
            // On a mismatch the file is deleted and the count reset to 0, so the retry in run()
            // downloads the whole range again.
            if (!verifyChunkMD5(tempFile, downloadChunkInfo.getMd5())) {
                tempFile.delete();
                downloadChunkInfo.setTransferedBytes(0);
                throw new IOException("MD5 verification failed for chunk " + downloadChunkInfo.getIndex());
            }
            DownloadLogger.d("DownloadChunkTask", "Chunk index=" + downloadChunkInfo.getIndex() + " MD5 verification passed");
        }
    }

    /**
     * 验证分片MD5值
     */
    private boolean verifyChunkMD5(File file, String expectedMD5) {
        try {
            String actualMD5 = FileMD5Util.calculateMD5(file);
            // Hex case is ignored, and any exception during hashing is treated as a mismatch.
            return actualMD5.equalsIgnoreCase(expectedMD5);
        } catch (Exception e) {
            DownloadLogger.e("DownloadChunkTask", "verifyChunkMD5 error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 添加分片暂停完成回调
     *
     * @param callback 分片暂停完成后的回调
     */
    public void addOnPausedCallback(Runnable callback) {
        // Replaces any earlier callback rather than adding to it.
        this.onPausedCallback = callback;
    }
}
