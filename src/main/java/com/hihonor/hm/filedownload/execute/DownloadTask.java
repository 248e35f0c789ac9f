/*
 * Downloads one file in one of two modes: it hands each entry of the chunk list to a
 * DownloadChunkTask on the shared executor, or it streams a single HTTP response into a ".tmp"
 * file and renames that file when the copy finishes. start() submits the task, run() picks the
 * mode, and download() may first make a plain request to read headers and the content length
 * before a second, possibly ranged, request whose bytes are written from the saved download size.
 * pause(), destroy(), the copy loop and scheduled retries share the volatile mIsPause flag and the
 * mPauseGeneration counter. Progress, stop, success and error are reported through
 * DownloadManager, and DownloadInfo is persisted through DbExecutor.
 */
package com.hihonor.hm.filedownload.execute;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hihonor.hm.filedownload.ApplicationProvider;
import com.hihonor.hm.filedownload.DownloadManager;
import com.hihonor.hm.filedownload.api.ServiceApi;
import com.hihonor.hm.filedownload.bean.DownloadChunkInfo;
import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.filedownload.db.DbHelper;
import com.hihonor.hm.filedownload.interfaces.DownloadListener;
import com.hihonor.hm.filedownload.interfaces.EnhancedDownloadListener;
import com.hihonor.hm.filedownload.log.DownloadLogger;
import com.hihonor.hm.filedownload.util.network.NetworkUtil;
import com.hihonor.hm.filetransferapi.execute.DbExecutor;
import com.hihonor.hm.filetransferapi.execute.NetworkManager;
import com.hihonor.hm.filetransferapi.interfaces.ChunkTransferListener;
import com.hihonor.hm.filetransferapi.util.FileHelper;
import com.hihonor.hm.filetransferapi.util.network.NetType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

import retrofit2.Response;

/**
 * 文件下载任务
 */
public class DownloadTask implements Runnable {

    /**
     * Built as file path + task ID + ".tmp" with no separator added, so the temp file lands inside
     * the target directory only when getFilePath() ends with a separator; downloadSuccess renames
     * it to the final name.
     */
    private String mTempPath;
    /**
     * Retry counter for the current burst of failures: getResponse's catch blocks and
     * scheduleRetry raise it; progress notifications, success and final failure reset it. While it
     * is below 3, getResponse keeps using the HTTP/2 client.
     */
    private AtomicInteger mRetryCount;
    /**
     * Unlike mRetryCount, progress does not reset this, so it caps scheduled retries at 15 until
     * success or final failure.
     */
    private AtomicInteger mTotalRetryCount;
    private DownloadInfo mDownloadInfo;
    private String mUserId;
    private Executor mExecutor;
    /**
     * Set only in start(), as the inverse of isDownloadAllowedInCurrentNetwork(); while true, the
     * copy loop stops and shouldPauseDueToWifiRestriction can block download().
     */
    private boolean mIsPauseByNetwork;
    /**
     * Scheduled retries run download() on this single thread, not on mExecutor; after shutdown()
     * no new retry can be scheduled.
     */
    private ScheduledExecutorService mRetryScheduler;
    /**
     * Cleared for good once getResponse catches an HTTP/2 stream reset; from then on every request
     * uses the HTTP/1.1 Retrofit.
     */
    private boolean isHttp2;
    /**
     * Allows one immediate re-run of download() after a SocketException in
     * handleDownloadException; cleared by that re-run and by scheduleRetry.
     */
    private boolean isRetry;
    /**
     * Set by destroy(); the copy loop and the exception handler skip saveDownloadInfo while it is
     * true, so those paths do not rewrite the row destroy() deletes.
     */
    private boolean isDestroy;
    /**
     * netTypeForDownload is sampled at the start of each download() and compared in
     * triggerEnhancedListenerOnError; mLastNetType is sampled once in the constructor and reported
     * as the old type in onNetworkChanged.
     */
    private NetType netTypeForDownload, mLastNetType;
    /**
     * Volatile because pause() runs on the caller's thread while the copy loop reads it on a
     * worker thread.
     */
    private volatile boolean mIsPause;
    /**
     * Each real pause increments this; download() snapshots it, and the copy loop stops when the
     * value has moved. Example: a run snapshots 0, pause() makes it 1, and start() clears
     * mIsPause; the old loop still sees 0 != 1 and exits instead of writing beside the new run.
     */
    private final AtomicInteger mPauseGeneration = new AtomicInteger(0);
    private EnhancedDownloadListener mEnhancedListener;
    private DownloadListener downloadListener;
    /**
     * Rebuilt on each startChunkedDownload; copy-on-write so pause() can iterate while the list is
     * being filled.
     */
    private CopyOnWriteArrayList<DownloadChunkTask> chunkTasks;

    /**
     * Registered on every chunk task in addChunkTask.
     */
    private ChunkTransferListener internalChunkListener;

    /**
     * Samples the network type for later change reports and starts a retry-scheduler thread for
     * this task; nothing downloads until start() is called.
     */
    public DownloadTask(DownloadInfo downloadInfo, String userId, DownloadListener listener,
            EnhancedDownloadListener enhancedListener) {
        mDownloadInfo = downloadInfo;
        mUserId = userId;
        downloadListener = listener;
        mEnhancedListener = enhancedListener;
        mTempPath = downloadInfo.getFilePath() + downloadInfo.getTaskID() + ".tmp";
        mRetryCount = new AtomicInteger(0);
        mTotalRetryCount = new AtomicInteger(0);
        mExecutor = DownloadManager.getInstance().getExecutor();
        mRetryScheduler = Executors.newSingleThreadScheduledExecutor();
        isHttp2 = true;
        isRetry = true;
        chunkTasks = new CopyOnWriteArrayList<>();
        mLastNetType = NetworkUtil.getNetType(ApplicationProvider.getApp());
    }

    /**
     * Runs on DownloadManager's executor after start(). If a pause lands between submission and
     * execution, it returns without touching the network.
     */
    @Override
    public void run() {
        if (mIsPause) {
            DownloadLogger.d("DownloadTask", "DownloadTask.run aborted due to pause");
            return;
        }
        DownloadLogger.d("DownloadTask", "DownloadTask.run: task " + getTaskID() + " started");

        // 判断是否为分片下载模式
        List<DownloadChunkInfo> chunkInfoList = mDownloadInfo.getChunkInfoList();
        // Chunk mode is chosen only by a non-empty chunk list; a null or empty list falls back to
        // the single-stream path.
        if (chunkInfoList != null && !chunkInfoList.isEmpty()) {
            // 启动所有分片任务
            startChunkedDownload();
        } else {
            int count = mDownloadInfo.getChunkInfoList() == null ? 0 : mDownloadInfo.getChunkInfoList().size();
            DownloadLogger.d("DownloadTask", "ChunkInfoList is null for taskId= " + mDownloadInfo.getTaskID() + "chunk count=" + count);
            // 不进行分片，使用单线程下载
            download();
        }
    }

    /**
     * 启动分片下载
     */
    private void startChunkedDownload() {
        // Each chunk runs in its own DownloadChunkTask on mExecutor; this method only launches
        // them and does not wait.
        DownloadLogger.d("DownloadTask", "startChunkedDownload");
        if (mIsPause) {
            return;
        }
        mIsPause = false;
        mDownloadInfo.setDownloading(true);

        // Cleared so that, after a pause and resume, pause() waits only on the chunk tasks of the
        // current run.
        chunkTasks.clear();
        // 为每个分片创建并启动一个DownloadChunkTask
        for (DownloadChunkInfo chunkInfo : mDownloadInfo.getChunkInfoList()) {
            // 检查分片文件是否存在，若不存在则重置downloadedBytes为0
            File chunkFile = new File(chunkInfo.getTempFilePath());
            // The resume offset comes from the chunk file's real length, not the stored count.
            // Example: stored 1000 bytes but the file holds 1500, so the chunk resumes at 1500.
            if (chunkFile.exists()) {
                chunkInfo.setTransferedBytes(chunkFile.length());
            } else {
                DownloadLogger.w("DownloadTask", "Chunk file missing on resume, resetting downloadedBytes to 0: " + chunkInfo.getTempFilePath());
                chunkInfo.setTransferedBytes(0L);
            }

            DownloadLogger.d("DownloadTask", "Starting chunk index=" + chunkInfo.getIndex() + ", range=" + chunkInfo.getStartByte() + "-" + chunkInfo.getEndByte());
            DownloadChunkTask chunkTask = new DownloadChunkTask(chunkInfo, mDownloadInfo, downloadListener, this);
            addChunkTask(chunkTask);
            mExecutor.execute(chunkTask);
        }
    }

    private void addChunkTask(DownloadChunkTask downloadChunkTask) {
        downloadChunkTask.addChunkDownloadListener(internalChunkListener);
        chunkTasks.add(downloadChunkTask);
    }

    /**
     * Idempotent: a second call returns at once. It marks the task paused, bumps the generation so
     * an in-flight copy loop exits, waits up to 5 seconds for chunk tasks to confirm, then saves
     * and notifies stop. In single mode the latch count is 0, so await returns immediately and the
     * loop stops on its next buffer.
     */
    public void pause() {
        if (mIsPause) {
            DownloadLogger.d("DownloadTask", "pause() called but already paused, still notifying chunk tasks");
            return;
        }
        mIsPause = true;
        mPauseGeneration.incrementAndGet();
        mDownloadInfo.setDownloading(false);
        DownloadLogger.d("DownloadTask", "pause() called for taskId=" + mDownloadInfo.getTaskID());

        // 暂停所有分片任务，最多等待5秒
        CountDownLatch countDownLatch = new CountDownLatch(chunkTasks.size());
        for (DownloadChunkTask chunkTask : chunkTasks) {
            // The callback is registered before pause() is requested, so it is in place when the
            // chunk confirms.
            chunkTask.addOnPausedCallback(countDownLatch::countDown);
            chunkTask.pause();
            DownloadLogger.d("DownloadTask", "Cancelled chunk task index=" + chunkTask.downloadChunkInfo.getIndex());
        }
        try {
            // The boolean result is ignored: after 5 seconds the save and stop notification go
            // ahead even if some chunks have not confirmed.
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            DownloadLogger.e("DownloadTask", "Interrupted while waiting for chunk tasks to pause", e);
        }

        // 保存下载信息
        saveDownloadInfo();
        DownloadManager.getInstance().notifyFileDownloadStop(mDownloadInfo);
        DownloadLogger.d("DownloadTask", "pause() completed for taskId=" + mDownloadInfo.getTaskID());
    }

    public boolean isPaused() {
        return mIsPause;
    }

    /**
     * Returns early only when the task is downloading and not paused. Otherwise it clears the
     * pause and destroy flags, decides the Wi-Fi restriction once (mIsPauseByNetwork is not
     * recomputed later), and either short-circuits a completed file or submits run().
     */
    public void start() {
        DownloadLogger.d("DownloadTask", "DownloadTask.start() called for taskId=" + mDownloadInfo.getTaskID() + ", isDownloading=" + mDownloadInfo.isDownloading());
        if (!mIsPause && isDownLoading()) {
            DownloadLogger.d("DownloadTask", "task " + getTaskID() + "is already downloading !");
            return;
        }
        mIsPause = false;
        isDestroy = false;
        mDownloadInfo.setDownloading(true);
        DownloadLogger.d("DownloadTask", "start: set isDownloading=true for taskId=" + getTaskID());

        mIsPauseByNetwork = !isDownloadAllowedInCurrentNetwork();
        DownloadManager.getInstance().notifyFileDownloadStart(mDownloadInfo);

        // A file already marked complete is either deleted and downloaded again from zero, when
        // re-download is configured, or reported as a success at once with no network request.
        if (mDownloadInfo.isDownloaded()) {
            DownloadLogger.e("DownloadTask", "file is downloaded!");
            if (DownloadManager.getInstance().isReDownloadIfCompleted()) {
                DownloadLogger.d("DownloadTask", "isReDownloadIfCompleted: " + DownloadManager.getInstance().isReDownloadIfCompleted());
                File file = new File(mDownloadInfo.getFilePath() + mDownloadInfo.getFileName());
                if (file.exists()) {
                    boolean deleteResult = file.delete();
                    DownloadLogger.d("DownloadTask", "Deleted existing downloaded file for re-download: " + deleteResult);
                }
                // Zeroing the size makes single mode restart from the beginning; chunk mode still
                // takes its offsets from the chunk file lengths.
                mDownloadInfo.setDownloadSize(0);
            } else {
                DownloadManager.getInstance().notifyFileDownloadSuccess(mDownloadInfo);
                return;
            }
        }
        try {
            DownloadManager.getInstance().getExecutor().execute(this);
            DownloadLogger.d("DownloadTask", "DownloadTask submitted to executor for taskId=" + mDownloadInfo.getTaskID());
        } catch (Exception e) {
            // A rejected submission is only logged; the info has already been marked downloading.
            DownloadLogger.e("DownloadTask", "Failed to submit DownloadTask to executor for taskId=" + mDownloadInfo.getTaskID(), e);
        }
    }

    /**
     * Stops the task through pause(), stops the retry scheduler, then queues deletion of the DB
     * row and deletes the single-mode temp file and every chunk temp file.
     */
    public void destroy(boolean isDeleteFile) {
        isDestroy = true;
        pause();
        shutdown();
        if (mDownloadInfo == null) {
            DownloadLogger.e("DownloadTask", "mDownloadInfo == null");
            return;
        }
        DbExecutor.getInstance().submit(() -> DbHelper.getInstance().deleteDownLoadInfo(mUserId, mDownloadInfo.getTaskID()));
        File file = new File(mTempPath);
        if (file.exists()) {
            boolean result = file.delete();
            DownloadLogger.e("DownloadTask", "temp file " + mTempPath + " delete state = " + result + " url =" + mDownloadInfo.getUrl());
        }
        List<DownloadChunkInfo> chunkInfoList = mDownloadInfo.getChunkInfoList();
        if (chunkInfoList != null) {
            for (DownloadChunkInfo chunkInfo : chunkInfoList) {
                File chunkFile = new File(chunkInfo.getTempFilePath());
                if (chunkFile.exists()) {
                    boolean result = chunkFile.delete();
                    DownloadLogger.d("DownloadTask", "Deleted chunk temp file: " + chunkInfo.getTempFilePath() + ", result: " + result);
                }
            }
        }
        // The final file is deleted only when the caller asks and the download size equals the
        // file size, meaning the download completed; partial data lived only in the temp files
        // already removed.
        if (isDeleteFile && mDownloadInfo.getDownloadSize() == mDownloadInfo.getFileSize()) {
            File file1 = new File(mDownloadInfo.getFilePath() + mDownloadInfo.getFileName());
            if (file1.exists()) {
                boolean result = file1.delete();
                DownloadLogger.e("DownloadTask", "download file delete state = " + result + " url =" + mDownloadInfo.getUrl());
            }
        }
    }

    public String getTaskID() {
        return mDownloadInfo.getTaskID();
    }

    public Executor getmExecutor() {
        return mExecutor;
    }

    /**
     * True only when the stored flag is set and no pause is pending.
     */
    public boolean isDownLoading() {
        return mDownloadInfo.isDownloading() && !mIsPause;
    }

    public DownloadInfo getDownLoadInfo() {
        return mDownloadInfo;
    }

    /**
     * Single-stream path. The generation is snapshotted before any network I/O, so a pause during
     * either request also stops the copy loop.
     */
    private void download() {
        DownloadLogger.d("DownloadTask", "runDownload() called for taskId=" + mDownloadInfo.getTaskID());
        netTypeForDownload = NetworkUtil.getNetType(ApplicationProvider.getApp());
        if (mIsPause) {
            return;
        }
        int generation = mPauseGeneration.get();
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;

        // The temp directory must exist before the RandomAccessFile below opens the temp path.
        checkAndCreateTempDirectory();
        if (shouldPauseDueToWifiRestriction()) {
            return;
        }
        mDownloadInfo.setDownloading(true);

        try {
            // The first request runs only when progress callbacks are on: it sets fileSize, checks
            // range support and catches an already complete file. When the flag is off, fileSize
            // is not set here and getUptimeMillis computes no progress either.
            if (DownloadManager.getInstance().isReqDownloadProcessCallback()) {
                Response<ResponseBody> firstResponse = getFirstResponse();
                if (firstResponse == null || firstResponse.body() == null) {
                    handleErrorAndNotify("firstResponseBody is null");
                    return;
                }
                logResponseHeaders(firstResponse.headers());

                File downloadFile = new File(mTempPath);
                // May reset the download size to 0 before the second request builds its Range
                // header from it.
                handleDownloadResponse(firstResponse.headers(), downloadFile);

                long contentLength = firstResponse.body().contentLength();
                File file = new File(mDownloadInfo.getFilePath() + mDownloadInfo.getFileName());
                try {
                    if (handleContentLengthCases(contentLength, file, firstResponse.headers())) {
                        return;
                    }
                } finally {
                    // The first body is closed whether the method returns or continues, releasing
                    // that connection before the second request.
                    firstResponse.body().close();
                }
            }
            // A Range header is sent only when the temp file exists, starting at the download
            // size, which may just have been zeroed. Example: temp file and size both 40000 give
            // "Range: bytes=40000-".
            boolean isExistFile = new File(mTempPath).exists();
            Response<ResponseBody> response = getResponse(addHeaders(isExistFile));
            // Retrofit returns a null body() for non-2xx responses, so an HTTP error status ends
            // up on this path.
            if (response == null || response.body() == null) {
                handleErrorAndNotify("secondResponseBody is null");
                return;
            }

            // "rwd" makes every content write reach the storage device synchronously, once per 8
            // KB buffer.
            randomAccessFile = new RandomAccessFile(mTempPath, "rwd");
            seekRandomAccessFile(randomAccessFile, isExistFile);
            is = response.body().byteStream();
            // False means a pause, network block or newer generation stopped the copy; success is
            // skipped, and the finally block still closes resources and clears the downloading
            // flag.
            if (!readAndWriteData(randomAccessFile, is, generation)) {
                return;
            }

            String type = getHeaderValue(response.headers(), "Content-Disposition");
            String suffix = getSuffixFromContentType(response.headers());
            downloadSuccess(type, suffix);
            response.body().close();
        } catch (Exception e) {
            // Any exception from either request, the file or the copy loop ends up here, including
            // I/O failures while streaming.
            handleDownloadException(e);
        } finally {
            closeResources(randomAccessFile, is);
            mDownloadInfo.setDownloading(false);
        }
    }

    /**
     * Sends no task headers and no Range, so the content length describes the whole resource,
     * which handleContentLengthCases stores as the file size.
     */
    private Response<ResponseBody> getFirstResponse() throws IOException {
        return getResponse(new HashMap<>());
    }

    private void logResponseHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            DownloadLogger.d("DownloadTask", "Response header: " + headers.name(i) + " = " + headers.value(i));
        }
    }

    /**
     * Returns true when the download ends here. A length of 0 or below (OkHttp reports -1 when it
     * is unknown) wipes the temp file, zeroes and saves the size and reports an error. A size
     * equal to the length with the final file present is treated as already finished. Any other
     * length becomes fileSize and the caller goes on.
     */
    private boolean handleContentLengthCases(long contentLength, File file, Headers headers) throws IOException {
        if (contentLength <= 0) {
            File tempFile = new File(mTempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            mDownloadInfo.setDownloadSize(0);
            saveDownloadInfo();
            String message = "Terminate the download process, contentLength: " + contentLength;
            DownloadManager.getInstance().notifyFileDownloadError(mDownloadInfo, new IOException(message));
            return true;
        }
        if (mDownloadInfo.getDownloadSize() == contentLength && file.exists()) {
            String type = getHeaderValue(headers, "Content-Disposition");
            String suffix = getSuffixFromContentType(headers);
            downloadSuccess(type, suffix);
            return true;
        }
        mDownloadInfo.setFileSize(contentLength);
        return false;
    }

    /**
     * An existing temp file is appended to from the saved size; a missing one means a fresh start,
     * so the size is zeroed and persisted.
     */
    private void seekRandomAccessFile(RandomAccessFile randomAccessFile, boolean isExistFile) throws IOException {
        if (isExistFile) {
            randomAccessFile.seek(mDownloadInfo.getDownloadSize());
        } else {
            mDownloadInfo.setDownloadSize(0);
            saveDownloadInfo();
        }
    }

    /**
     * The stop checks run after each read but before the write, so the buffer read when a pause
     * arrives is dropped and the download size keeps matching the bytes written to the file.
     */
    private boolean readAndWriteData(RandomAccessFile randomAccessFile, InputStream is, int generation) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        long time = SystemClock.uptimeMillis();
        while ((len = is.read(buffer)) != -1) {
            if (mIsPause || mIsPauseByNetwork || generation != mPauseGeneration.get()) {
                if (!isDestroy) {
                    saveDownloadInfo();
                }
                return false;
            }
            randomAccessFile.write(buffer, 0, len);
            // Counts total bytes in the file, including the resume offset, which the next Range
            // header and seek rely on.
            mDownloadInfo.setDownloadSize(mDownloadInfo.getDownloadSize() + len);
            if (!mIsPause && !mIsPauseByNetwork) {
                time = getUptimeMillis(time);
            }
        }
        return true;
    }

    /**
     * Reports an error without saving progress or retrying.
     */
    private void handleErrorAndNotify(String s) {
        DownloadLogger.e("DownloadTask", s + " url = " + mDownloadInfo.getUrl());
        DownloadManager.getInstance().notifyFileDownloadError(mDownloadInfo, new Throwable(s));
    }

    /**
     * Saves progress unless the task was destroyed, then either routes the exception through the
     * enhanced listener, which may schedule a retry, or resets the counters and reports an error.
     * A class name containing "SocketException" then triggers one immediate synchronous re-run of
     * download() on this thread. Because scheduleRetry clears isRetry, a scheduled retry and the
     * immediate re-run never both follow the same exception.
     */
    private void handleDownloadException(Exception e) {
        DownloadLogger.d("DownloadTask", "downloadListener class: " + downloadListener.getClass().getName());
        if (!isDestroy) {
            saveDownloadInfo();
        }
        DownloadLogger.e("DownloadTask", "Download exception caught: " + e.getClass().getSimpleName() + ", message: " + e.getMessage());
        if (mEnhancedListener != null && DownloadManager.getInstance().isEnableEnhancedFeatures()) {
            triggerEnhancedListenerOnError(e);
        } else {
            mRetryCount.set(0);
            mTotalRetryCount.set(0);
            DownloadManager.getInstance().notifyFileDownloadError(mDownloadInfo, e);
            DownloadLogger.e("DownloadTask", "downloadListener onError callback");
        }

        DownloadLogger.d("DownloadTask", "Do callback finish");
        if (!isDestroy && isRetry && e.getClass().toString().contains("SocketException")) {
            DownloadLogger.e("DownloadTask", "Download failed: connection interrupted, retrying");
            isRetry = false;
            download();
        } else if (mEnhancedListener == null || !DownloadManager.getInstance().isEnableEnhancedFeatures()) {
            DownloadLogger.e("DownloadTask", "Download failed: " + e.getMessage());
        }

    }

    /**
     * Maps the exception to a code by checking the types in order, then sleeps one second on this
     * thread before sampling the network. For codes 1001 and 1003, a changed or unavailable
     * network leads only to onNetworkChanged, with no onFail and no retry. Otherwise stream
     * resets, timeouts and "unexpected end of stream" retry while the burst count is below 3 and
     * the total below 15; anything else resets the counters and calls onFail.
     */
    private void triggerEnhancedListenerOnError(Exception e) {
        String errorMsg = e.getMessage();
        DownloadLogger.e("DownloadTask", "errorMsg111 = " + errorMsg);
        int errorCode;
        if (e instanceof UnknownHostException || e instanceof SocketException) {
            errorCode = 1001;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = 1003;
        } else if (e instanceof FileNotFoundException) {
            errorCode = 2003;
        } else if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
            errorCode = 3001;
        } else {
            errorCode = 9001;
        }
        // If interrupted during the sleep, the failure is reported at once without checking the
        // network or retrying.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ie) {
            mEnhancedListener.onFail(mDownloadInfo, errorCode, errorMsg);
            return;
        }

        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(ApplicationProvider.getApp());
        boolean isNetworkChanged = false;
        NetType currentNetType = NetworkUtil.getNetType(ApplicationProvider.getApp());
        if (netTypeForDownload != currentNetType) {
            isNetworkChanged = true;
        }
        DownloadLogger.d("DownloadTask", "isNetworkAvailable = " + isNetworkAvailable + ", isNetworkChanged = " +
                isNetworkChanged + ", , currentNetType = " + currentNetType);
        DownloadLogger.d("DownloadTask", "mRetryCount = " + mRetryCount + ", TotalRetry = " + mTotalRetryCount +
                ", errorMsg: " + errorMsg + ", e = " + e.getClass());
        if (errorCode == 1003 || errorCode == 1001) {
            if (!isNetworkChanged && isNetworkAvailable) {
                // Example: with mRetryCount at 2 a timeout still retries and the count becomes 3;
                // the next timeout fails the check, resets both counters and calls onFail.
                if (e instanceof StreamResetException && mRetryCount.get() < 3 && mTotalRetryCount.get() < 15) {
                    scheduleRetry();
                } else if ((e instanceof SocketTimeoutException || e.getMessage() != null && e.getMessage().contains("unexpected end of stream")) && mRetryCount.get() < 3 && mTotalRetryCount.get() < 15) {
                    scheduleRetry();
                } else {
                    mRetryCount.set(0);
                    mTotalRetryCount.set(0);
                    mEnhancedListener.onFail(mDownloadInfo, errorCode, errorMsg);
                }
                return;
            } else {
                DownloadLogger.d("DownloadTask", "errorcode:" + errorCode + ", errorMsg = " + errorMsg + "isNetworkChanged: "
                        + isNetworkChanged + ", isNetworkAvailable: " + isNetworkAvailable);
                mEnhancedListener.onNetworkChanged(mLastNetType, currentNetType, true);
            }
        } else if (e instanceof StreamResetException && mRetryCount.get() < 3 && mTotalRetryCount.get() < 15) {
            scheduleRetry();
        } else if ((e instanceof SocketTimeoutException || e.getMessage() != null && e.getMessage().contains("unexpected end of stream")) && mRetryCount.get() < 3 && mTotalRetryCount.get() < 15) {
            scheduleRetry();
        } else {
            mRetryCount.set(0);
            mTotalRetryCount.set(0);
            mEnhancedListener.onFail(mDownloadInfo, errorCode, errorMsg);
        }
    }

    /**
     * Delay is 50 ms doubled per burst retry, counted after the increment: 100 ms for the first
     * retry, 200 ms for the second, 400 ms for the third.
     */
    private void scheduleRetry() {
        mRetryCount.incrementAndGet();
        mTotalRetryCount.incrementAndGet();
        int baseDelay = 50;
        int delay = baseDelay * (1 << mRetryCount.get());
        DownloadLogger.e("DownloadTask", "Download failed, retrying after delay: " + delay + "ms, retry count: " + mRetryCount.get());
        mRetryScheduler.schedule(this::download, delay, TimeUnit.MILLISECONDS);
        isRetry = false;
    }

    /**
     * Closes the file first, then the stream; close errors are only logged.
     */
    private void closeResources(RandomAccessFile randomAccessFile, InputStream is) {
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            DownloadLogger.e("DownloadTask", "close file error: " + e.getMessage());
        }
    }

    /**
     * A failed mkdirs is only logged; opening the RandomAccessFile then throws
     * FileNotFoundException, which handleDownloadException handles.
     */
    private void checkAndCreateTempDirectory() {
        if (TextUtils.isEmpty(mTempPath)) {
            return;
        }
        File tempFolder = new File(mTempPath).getParentFile();
        if (tempFolder != null && !tempFolder.exists()) {
            boolean mkdirs = tempFolder.mkdirs();
            DownloadLogger.d("DownloadTask", "Creating temp directory in checkAndCreateTempDirectory: " + tempFolder.getAbsolutePath() + ", result: " + mkdirs);
            if (!mkdirs) {
                DownloadLogger.e("DownloadTask", "Failed to create temp directory in checkAndCreateTempDirectory: " + tempFolder.getAbsolutePath());
            }
        }
    }

    /**
     * Blocks only when all three hold: Wi-Fi-only is on globally, the task opted in, and start()
     * found a non-Wi-Fi network. It notifies stop instead of error.
     */
    private boolean shouldPauseDueToWifiRestriction() {
        if (DownloadManager.getInstance().isWifiOnlyEnabled() && mIsPauseByNetwork && mDownloadInfo.isUseWifiOnly()) {
            DownloadLogger.e("DownloadTask", "this task can only download in wifi !");
            DownloadManager.getInstance().notifyFileDownloadStop(mDownloadInfo);
            return true;
        }
        return false;
    }

    /**
     * Here file is the temp file. The saved size is kept only when the server advertises range
     * support, breakpoint resume is on and the temp file length equals the saved size; otherwise
     * the download restarts at 0. Example: saved 5000 but the temp file holds 4096 bytes, so the
     * size becomes 0.
     */
    private void handleDownloadResponse(Headers headers, File file) {
        if (isResponseSupportBreakpoint(headers) && DownloadManager.getInstance().isBreakpointEnabled()) {
            if (!file.exists() || file.length() != mDownloadInfo.getDownloadSize()) {
                mDownloadInfo.setDownloadSize(0);
            }
        } else {
            mDownloadInfo.setDownloadSize(0);
            if (DownloadManager.getInstance().isBreakpointEnabled()) {
                DownloadLogger.e("DownloadTask", "file is not support breakpoint download ! url=" + mDownloadInfo.getUrl());
            }
        }
    }

    /**
     * Returns the time of the last progress notification. Notifies at most once per 500 ms, or
     * when progress reaches 100; the percent is size/fileSize*100 truncated, e.g. 2,500,000 of
     * 10,000,000 gives 25. Each notification resets mRetryCount, so the burst retry budget refills
     * while bytes keep arriving.
     */
    private long getUptimeMillis(long time) {
        if (DownloadManager.getInstance().isReqDownloadProcessCallback()) {
            int progress = (int) (mDownloadInfo.getDownloadSize() * 1.0f / mDownloadInfo.getFileSize() * 100);
            long currentTime = System.currentTimeMillis();
            if ((currentTime - time) > 500L || progress >= 100) {
                DownloadLogger.d("DownloadTask", "onProgress: taskId=" + getTaskID() + ", progress=" + progress);
                DownloadManager.getInstance().notifyFileDownloadProgress(mDownloadInfo);
                time = currentTime;
                mRetryCount.set(0);
            }
        }
        return time;
    }

    /**
     * Both catch blocks share mRetryCount and call this method again. Starting from 0, repeated
     * timeouts give four attempts in all before the exception is rethrown to the caller. Repeated
     * stream resets end with null, which the caller reports as a null body. Once the count reaches
     * 3, the HTTP/1.1 client is used even if isHttp2 is still true.
     */
    private Response<ResponseBody> getResponse(HashMap<String, String> headers) throws IOException {
        String url = addParams(mDownloadInfo.getUrl());
        try {
            if (isHttp2 && mRetryCount.get() < 3) {
                return NetworkManager.getInstance().getRetrofit()
                        .create(ServiceApi.class)
                        .downloadFile(url, headers)
                        .execute();
            } else {
                return NetworkManager.getInstance().getRetrofitForHttp1_1()
                        .create(ServiceApi.class)
                        .downloadFile(url, headers)
                        .execute();
            }
        } catch (StreamResetException e) {
            DownloadLogger.e("DownloadTask", "HTTP/2 stream reset, switching to HTTP/1.1 :" + e.getMessage() + "retry count: " + mRetryCount);
            isHttp2 = false;
            if (mRetryCount.getAndIncrement() < 3) {
                return getResponse(headers);
            }
            return null;
        } catch (SocketTimeoutException e) {
            DownloadLogger.e("DownloadTask", "SocketTimeout, getResponse is retrying...:" + e.getMessage() + ", retry count: " + mRetryCount);
            if (mRetryCount.getAndIncrement() < 3) {
                return getResponse(headers);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns null when the header is absent and "" when headers is null.
     */
    private String getHeaderValue(Headers headers, String key) {
        if (headers == null) {
            DownloadLogger.e("DownloadTask", "headers is null");
            return "";
        }
        return headers.get(key);
    }

    /**
     * Drops MIME parameters before lookup, e.g. "text/plain; charset=utf-8" becomes "text/plain",
     * which MimeTypeMap maps to "txt".
     */
    private String getSuffixFromContentType(Headers headers) {
        String contentType = getHeaderValue(headers, "Content-Type");
        if (contentType != null && contentType.indexOf(';') >= 0) {
            contentType = contentType.substring(0, contentType.indexOf(';')).trim();
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
    }

    /**
     * The Range entry is put after the task headers, so it replaces any Range the task supplied.
     */
    private HashMap<String, String> addHeaders(boolean isExistFile) {
        HashMap<String, String> headers = new HashMap<>();
        for (String key : mDownloadInfo.getHeaders().keySet()) {
            headers.put(key, mDownloadInfo.getHeaders().get(key));
        }
        if (isExistFile) {
            headers.put("Range", "bytes=" + mDownloadInfo.getDownloadSize() + "-");
        }
        return headers;
    }

    /**
     * Task parameters are appended to the URL as query parameters, encoded by Uri.Builder, on
     * every request.
     */
    private String addParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : mDownloadInfo.getParams().keySet()) {
            builder.appendQueryParameter(key, mDownloadInfo.getParams().get(key));
        }
        return builder.build().toString();
    }

    /**
     * A non-empty Content-Range or Accept-Ranges header, with any value, counts as range support.
     */
    private boolean isResponseSupportBreakpoint(Headers headers) {
        String clength = headers.get("Content-Range");
        String ranges = headers.get("Accept-Ranges");
        if (!TextUtils.isEmpty(clength) || !TextUtils.isEmpty(ranges)) {
            return true;
        }
        return false;
    }


    private boolean isDownloadAllowedInCurrentNetwork() {
        if (!DownloadManager.getInstance().isWifiOnlyEnabled() || !mDownloadInfo.isUseWifiOnly()) {
            return true;
        }
        NetType netType = NetworkUtil.getNetType(ApplicationProvider.getApp());
        return NetType.TYPE_WIFI.equals(netType);
    }

    /**
     * Takes everything after the first "filename=", URL-decodes it as UTF-8 and strips quotes.
     * Example: attachment; filename="report%20v2.pdf" gives report v2.pdf. If decoding throws
     * IllegalArgumentException, the raw text with quotes removed is used. Values of 9 characters
     * or fewer return null.
     */
    private String getResponseFileName(String type) {
        if (type != null && type.length() > 9) {
            int index = type.indexOf("filename=");
            if (index < 0) {
                return null;
            }
            try {
                String fileNameStr = URLDecoder.decode(type.substring(index + 9), "UTF-8");
                return fileNameStr.replaceAll("\"", "");
            } catch (UnsupportedEncodingException e) {
                DownloadLogger.e("DownloadTask", "getResponseFileName" + e.getMessage());
            } catch (IllegalArgumentException e) {
                DownloadLogger.e("DownloadTask", "getResponseFileName" + e.getMessage());
                return type.substring(index + 9).replaceAll("\"", "");
            }
        }
        return null;
    }


    /**
     * Name precedence: a file name already set on the task wins, then the base name from
     * Content-Disposition, then the fallback. FileHelper.renameFile moves the temp file and
     * returns the name it used, which replaces the task name when it differs. An empty result
     * deletes the temp file, zeroes the size and reports an error.
     */
    private void downloadSuccess(String type, String suffix) {
        String fileName = getResponseFileName(type);
        // The fallback name is uptime millis plus the extension mapped from Content-Type, if any.
        String responseFileName = SystemClock.uptimeMillis() + (suffix == null ? "" : "." + suffix);
        if (!TextUtils.isEmpty(fileName)) {
            // toBaseName drops any directory part, so "../../x.apk" becomes "x.apk" and the file
            // stays under getFilePath().
            String headerFileName = toBaseName(fileName.substring(fileName.indexOf("=") + 1));
            if (!TextUtils.isEmpty(headerFileName)) {
                responseFileName = headerFileName;
            }
        }
        if (TextUtils.isEmpty(mDownloadInfo.getFileName())) {
            mDownloadInfo.setFileName(responseFileName);
        }
        String needName = FileHelper.renameFile(mDownloadInfo.getFilePath() + mDownloadInfo.getFileName(), mTempPath);
        if (!TextUtils.isEmpty(needName)) {
            if (!needName.equals(mDownloadInfo.getFileName())) {
                mDownloadInfo.setFileName(needName);
            }
            mDownloadInfo.setCompleteTime(System.currentTimeMillis());
            mDownloadInfo.setDownloading(false);
            saveDownloadInfo();
            mRetryCount.set(0);
            mTotalRetryCount.set(0);
            
            DownloadLogger.d("DownloadTask", "downloadSuccess: calling onSuccess for taskId=" + getTaskID());
            DownloadManager.getInstance().notifyFileDownloadSuccess(mDownloadInfo);
        } else {
            File existingFile = new File(mTempPath);
            if (existingFile.exists()) {
                if (!existingFile.delete()) {
                    DownloadLogger.w("DownloadTask", "Failed to delete temp file");
                }
            }
            mDownloadInfo.setDownloadSize(0);
            mRetryCount.set(0);
            mTotalRetryCount.set(0);
            DownloadManager.getInstance().notifyFileDownloadError(mDownloadInfo, new IOException("Failed to rename the downloaded file"));
        }
    }

    /**
     * Cuts at the last '/' or '\' and trims, e.g. "dir\a.txt" gives "a.txt". "." and ".." become
     * "", which makes downloadSuccess keep its fallback name.
     */
    private String toBaseName(String name) {
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        if (".".equals(baseName) || "..".equals(baseName)) {
            return "";
        }
        return baseName;
    }

    /**
     * The creation time is set only on the first save; the modify time is set on every save. The
     * DB write runs later on DbExecutor and reads mDownloadInfo when it runs, so fields changed
     * after this call may be what gets stored.
     */
    public void saveDownloadInfo() {
        long currentTime = System.currentTimeMillis();
        if (mDownloadInfo.getCreateTime() == 0) {
            mDownloadInfo.setCreateTime(currentTime);
        }
        mDownloadInfo.setModifyTime(currentTime);
        DbExecutor.getInstance().submit(() -> DbHelper.getInstance().saveDownLoadInfo(mDownloadInfo));
    }

    /**
     * Under the JDK's default policy, a retry already scheduled still runs after shutdown();
     * destroy() pauses first, so that run returns at its mIsPause check.
     */
    public void shutdown() {
        if (mRetryScheduler != null && !mRetryScheduler.isShutdown()) {
            mRetryScheduler.shutdown();
        }
    }
}
