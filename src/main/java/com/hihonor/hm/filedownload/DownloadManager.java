/*
 * Keeps one process-wide manager that queues download requests, turns them into DownloadTask
 * objects keyed by task id, and relays the tasks' callbacks to registered listeners. Requests wait
 * in a list from addDownloadRequest until submit runs. Under mLock, submit either refreshes and
 * restarts an existing task with the same id, or builds a DownloadInfo and starts a new task. New
 * tasks report through mAllListener and mEnhancedListener, which post to a main-thread Handler and
 * pass each event to the listeners in mDownloadListeners whose task id matches, where a null id
 * means every task. The public notify methods use the same filter but run on the caller's thread.
 */
package com.hihonor.hm.filedownload;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.filedownload.bean.DownloadRequest;
import com.hihonor.hm.filedownload.execute.DownloadTask;
import com.hihonor.hm.filedownload.execute.TotalProgressManager;
import com.hihonor.hm.filedownload.interfaces.DownloadListener;
import com.hihonor.hm.filedownload.interfaces.EnhancedDownloadListener;
import com.hihonor.hm.filedownload.log.DownloadLogger;
import com.hihonor.hm.filetransferapi.util.network.NetType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DownloadManager is used to handle all download tasks and dispatch download callbacks to listeners
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Created lazily by getInstance, which is synchronized, so concurrent first calls cannot build
     * two managers.
     */
    private static DownloadManager instance;
    /**
     * Volatile so a pool built by getExecutor is seen by other threads; it is replaced whenever it
     * is found null or shut down.
     */
    private volatile ExecutorService mExecutor;
    private volatile int maxThreads = 4;
    /**
     * A copy-on-write list, so getTaskById and deleteDownloadTask can iterate it without mLock
     * while tasks are added on another thread.
     */
    private final CopyOnWriteArrayList<DownloadTask> mTaskList = new CopyOnWriteArrayList<>();
    /**
     * A plain ArrayList, so every read and write of it happens inside synchronized (mLock).
     */
    private final List<DownloadRequest> mDownloadRequests = new ArrayList<>();
    /**
     * Adds and removes hold mLock, but dispatch loops iterate without it over the copy-on-write
     * snapshot, so a listener removed mid-dispatch may still get that one event.
     */
    private final CopyOnWriteArrayList<DownloadListener> mDownloadListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EnhancedDownloadListener> mEnhancedListeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);
    private final Object mLock = new Object();
    /**
     * Passed unchanged into every DownloadTask built by fetchFileSizeAndCreateTask.
     */
    private String userId = "users";
    /**
     * While false, the enhanced branches in the notify methods and in mAllListener's start and
     * progress callbacks are skipped.
     */
    private boolean mEnableEnhancedFeatures = false;
    private boolean mWifiOnlyEnabled = true;
    private boolean mReqDownloadProcessCallback = true;
    private boolean mReDownloadIfCompleted = false;
    private boolean mBreakpointEnabled = true;

    /**
     * Get DownloadManager instance
     *
     * @return DownloadManager
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Add download request
     *
     * @param downloadRequests download request
     */
    public DownloadManager addDownloadRequest(DownloadRequest... downloadRequests) {
        synchronized (mLock) {
            for (DownloadRequest request : downloadRequests) {
                DownloadLogger.d(TAG, "addDownloadRequest: adding url=" + request.getUrl() + ", taskId=" + request.getTaskId());
                mDownloadRequests.add(request);
            }
            return this;
        }
    }

    /**
     * Holds mLock for the whole batch so requests added meanwhile wait for the next submit, and
     * clears afterwards so each request is handled once. Two requests with id "a" in one batch:
     * the first creates and registers the task, and the second finds it and only refreshes its
     * settings.
     */
    public void submit() {
        synchronized (mLock) {
            DownloadLogger.d(TAG, "submit: submitting " + mDownloadRequests.size() + " requests");
            for (DownloadRequest request : mDownloadRequests) {
                DownloadLogger.d(TAG, "submit: processing request url=" + request.getUrl() + ", taskId=" + request.getTaskId());
                addDownloadTask(request);
            }
            mDownloadRequests.clear();
        }
    }

    private DownloadTask addDownloadTask(DownloadRequest downloadRequest) {
        DownloadLogger.d(TAG, "addDownloadTask: " + downloadRequest.getUrl());

        // 确保taskId一致性：优先使用request的taskId，如果为null，回退到使用fileName
        String taskId = downloadRequest.getTaskId();
        // Null task ids fall back to the file name, e.g. fileName "a.apk" gives id "a.apk";
        // fetchFileSizeAndCreateTask applies the same rule so lookup and creation agree.
        if (taskId == null) {
            taskId = downloadRequest.getFileName();
            DownloadLogger.d(TAG, "addDownloadTask: taskId is null, using fileName as taskId=" + taskId);
        }

        DownloadLogger.d(TAG, "addDownloadTask: start for taskId=" + taskId + ", url=" + downloadRequest.getUrl());

        // Only the Wi-Fi flag, headers and params are copied from the new request; its url, file
        // path and file name are not applied to the existing task.
        DownloadTask task = getTaskById(taskId);
        if (task != null) {
            DownloadLogger.d(TAG, "addDownloadTask: existing task found for taskId=" + taskId);
            task.getDownLoadInfo().setUseWifiOnly(downloadRequest.isUseWifiOnly());
            task.getDownLoadInfo().setHeaders(downloadRequest.getHeaders());
            task.getDownLoadInfo().setParams(downloadRequest.getParams());

            // Start if not downloading
            if (!task.isDownLoading()) {
                DownloadLogger.d(TAG, "addDownloadTask: starting existing task for taskId=" + taskId);
                task.start();
            }
            return task;
        } else {
            // Fetch file size asynchronously if needed
            DownloadLogger.d(TAG, "No existing task found, fetching file size asynchronously for taskId=" + taskId);
            // The new task is created and registered inside this call, so null is returned here;
            // submit does not use the return value.
            fetchFileSizeAndCreateTask(downloadRequest);
            return null;
        }
    }

    private void fetchFileSizeAndCreateTask(DownloadRequest request) {
        DownloadLogger.d(TAG, "fetchFileSizeAndCreateTask: started for url=" + request.getUrl() + ", taskId=" + request.getTaskId());

        // The size itself is probed by the task's first request; here the task is made and started.
        DownloadInfo info = new DownloadInfo();
        info.setTaskID(request.getTaskId() == null ? request.getFileName() : request.getTaskId());
        info.setUrl(request.getUrl());
        info.setFilePath(request.getFilePath());
        info.setFileName(request.getFileName());
        info.setUseWifiOnly(request.isUseWifiOnly());
        info.setHeaders(request.getHeaders());
        info.setParams(request.getParams());
        // The task gets the manager's relay listeners, not user listeners, so its events reach
        // users only through mHandler and the task-id filter.
        DownloadTask task = new DownloadTask(info, userId, mAllListener, mEnhancedListener);
        // Added before start so a later request with the same id, even in the same batch, finds
        // this task rather than creating a second one.
        mTaskList.add(task);
        task.start();
    }


    /**
     * Linear scan that returns the first task whose id equals taskID; a null taskID matches
     * nothing and gives null.
     */
    private DownloadTask getTaskById(String taskID) {
        for (DownloadTask task : mTaskList) {
            if (task.getTaskID().equals(taskID)) {
                return task;
            }
        }
        return null;
    }

    public void deleteDownloadTask(String taskID, boolean isDeleteFile) {
        // Iterates a snapshot of the copy-on-write list, so removing inside the loop does not
        // throw; break limits the delete to the first matching task.
        for (DownloadTask task : mTaskList) {
            if (task.getTaskID().equals(taskID)) {
                task.destroy(isDeleteFile);
                mTaskList.remove(task);

                break;
            }
        }
    }


    public void addDownloadListener(DownloadListener listener) {
        synchronized (mLock) {
            // contains uses equals, so registering the same listener twice leaves a single entry
            // and one callback per event.
            if (!mDownloadListeners.contains(listener)) {
                mDownloadListeners.add(listener);
                DownloadLogger.d(TAG, "addDownloadListener: taskId=" + listener.getTaskId());
            } else {
                DownloadLogger.d(TAG, "addDownloadListener: listener already exists for taskId=" + listener.getTaskId());
            }
            DownloadLogger.d(TAG, "Current listeners count: " + mDownloadListeners.size());
        }
    }

    public void removeDownLoadListener(DownloadListener listener) {
        synchronized (mLock) {
            mDownloadListeners.remove(listener);
        }
    }

    /**
     * An unknown id gives false rather than an error.
     */
    public boolean isTaskDownloading(String taskID) {
        DownloadTask task = getTaskById(taskID);
        if (task != null) {
            return task.isDownLoading();
        }
        return false;
    }

    /**
     * Each callback logs on the task's thread and then posts the fan-out to the main looper, so
     * listeners always run on the main thread in posting order.
     */
    private final DownloadListener mAllListener = new DownloadListener() {
        @Override
        public void onStart(DownloadInfo downLoadInfo) {
            DownloadLogger.d(TAG, "onStart callback for taskId=" + downLoadInfo.getTaskID());
            // mHandler is declared below this field, but the lambda reads it only when a callback
            // fires, after construction has set it.
            mHandler.post(() -> {
                for (DownloadListener listener : mDownloadListeners) {
                    if (isNeedCallback(downLoadInfo, listener)) {
                        DownloadLogger.d(TAG, "mAllListener dispatching onStart to listener for taskId=" + listener.getTaskId());
                        listener.onStart(downLoadInfo);
                    }
                }
                if (mEnableEnhancedFeatures) {
                    getTotalProgressManager();
                }
            });
        }

        @Override
        public void onProgress(DownloadInfo downLoadInfo) {
            DownloadLogger.d(TAG, "onProgress callback for taskId=" + downLoadInfo.getTaskID());
            mHandler.post(() -> {
                for (DownloadListener listener : mDownloadListeners) {
                    if (isNeedCallback(downLoadInfo, listener)) {
                        DownloadLogger.d(TAG, "mAllListener dispatching onProgress to listener for taskId=" + listener.getTaskId());
                        listener.onProgress(downLoadInfo);
                    }
                }
                if (mEnableEnhancedFeatures) {
                    getTotalProgressManager();
                }
            });
        }

        @Override
        public void onStop(DownloadInfo downLoadInfo) {
            DownloadLogger.d(TAG, "onStop callback for taskId=" + downLoadInfo.getTaskID());
            mHandler.post(() -> {
                for (DownloadListener listener : mDownloadListeners) {
                    if (isNeedCallback(downLoadInfo, listener)) {
                        DownloadLogger.d(TAG, "mAllListener dispatching onStop to listener for taskId=" + listener.getTaskId());
                        listener.onStop(downLoadInfo);
                    }
                }
            });
        }

        @Override
        public void onError(DownloadInfo downLoadInfo, Throwable throwable) {
            DownloadLogger.e(TAG, "onError callback for taskId=" + downLoadInfo.getTaskID() + ", error=" + throwable.getMessage());
            mHandler.post(() -> {
                for (DownloadListener listener : mDownloadListeners) {
                    if (isNeedCallback(downLoadInfo, listener)) {
                        DownloadLogger.d(TAG, "mAllListener dispatching onError to listener for taskId=" + listener.getTaskId());
                        listener.onError(downLoadInfo, throwable);
                    }
                }
            });
        }

        @Override
        public void onSuccess(DownloadInfo downLoadInfo) {
            DownloadLogger.d(TAG, "onSuccess callback for taskId=" + downLoadInfo.getTaskID());
            // Logs the count before the post, so listeners added or removed before the posted
            // block runs can make it differ from the number iterated.
            DownloadLogger.d(TAG, "Listeners count: " + mDownloadListeners.size());

            mHandler.post(() -> {
                for (DownloadListener listener : mDownloadListeners) {
                    DownloadLogger.d(TAG, "Notifying listener onSuccess for listener taskId=" + listener.getTaskId());
                    if (isNeedCallback(downLoadInfo, listener)) {
                        DownloadLogger.d(TAG, "Listener matched, calling onSuccess for taskId=" + listener.getTaskId());
                        listener.onSuccess(downLoadInfo);
                    }
                }
            });
        }

        @Override
        public String getTaskId() {
            // A null id marks this relay as task-agnostic, matching the rule isNeedCallback
            // applies to user listeners.
            return null;
        }
    };

    /**
     * onNetworkChanged goes to every entry in mEnhancedListeners with no task filter, while onFail
     * goes to mDownloadListeners with a task filter.
     */
    private EnhancedDownloadListener mEnhancedListener = new EnhancedDownloadListener() {
        @Override
        public void onNetworkChanged(NetType fromNetType, NetType toNetType, boolean isInterrupted) {
            DownloadLogger.d(TAG, "EnhancedListener onNetworkChanged from " + fromNetType + " to " + toNetType
                    + ", interrupted=" + isInterrupted);
            mHandler.post(() -> {
                for (EnhancedDownloadListener listener : mEnhancedListeners) {
                    listener.onNetworkChanged(fromNetType, toNetType, isInterrupted);
                }
            });
        }

        @Override
        public void onFail(DownloadInfo downloadInfo, int errorCode, String errorMsg) {
            DownloadLogger.e(TAG, "EnhancedListener onFail : :  errorCode" + errorCode + ", msg=" + errorMsg);
            mHandler.post(() -> {
                for (DownloadListener listener : mDownloadListeners) {
                    // 指定了taskId的监听器只接收对应任务的失败回调
                    if (listener.getTaskId() != null
                            && (downloadInfo == null || !listener.getTaskId().equals(downloadInfo.getTaskID()))) {
                        continue;
                    }
                    // Listeners that also implement EnhancedDownloadListener get the error code;
                    // plain listeners get onError with an Exception built from errorMsg only, so
                    // the code is dropped.
                    if (listener instanceof EnhancedDownloadListener) {
                        ((EnhancedDownloadListener) listener).onFail(downloadInfo, errorCode, errorMsg);
                        continue;
                    }
                    listener.onError(downloadInfo, new Exception(errorMsg));
                }
            });
        }

        @Override
        public String getTaskId() {
            return null;
        }

        // The standard callbacks are left empty here; they are relayed by mAllListener.
        @Override
        public void onError(DownloadInfo downLoadInfo, Throwable throwable) {
        }

        @Override
        public void onProgress(DownloadInfo downLoadInfo) {
        }

        @Override
        public void onStart(DownloadInfo downLoadInfo) {
        }

        @Override
        public void onStop(DownloadInfo downLoadInfo) {
        }

        @Override
        public void onSuccess(DownloadInfo downLoadInfo) {
        }
    };

    /**
     * Bound to the main looper at construction, so any thread may post through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // No total progress manager is attached; always null
    private TotalProgressManager getTotalProgressManager() {
        return null;
    }

    /**
     * Listener id null passes every task; listener id "a" passes only info whose id is "a", so
     * info with a null id reaches only null-id listeners.
     */
    private boolean isNeedCallback(DownloadInfo downloadInfo, DownloadListener downLoadListener) {
        return downLoadListener.getTaskId() == null || downLoadListener.getTaskId().equals(downloadInfo.getTaskID());
    }

    public boolean isWifiOnlyEnabled() {
        return mWifiOnlyEnabled;
    }

    public boolean isReqDownloadProcessCallback() {
        return mReqDownloadProcessCallback;
    }

    /**
     * 配置管理方法
     */
    public boolean isReDownloadIfCompleted() {
        return mReDownloadIfCompleted;
    }

    public boolean isBreakpointEnabled() {
        return mBreakpointEnabled;
    }

    /**
     * 线程池管理方法
     */
    public synchronized ExecutorService getExecutor() {
        // Pool size is twice the processor count capped at 8: 2 processors give 4 threads, 4 or
        // more give 8. A shut-down pool is replaced on the next call.
        if (mExecutor == null || mExecutor.isShutdown()) {
            // 创建线程池：线程数为CPU核心数的2倍，最大8
            int coreThreads = Math.min(Runtime.getRuntime().availableProcessors() * 2, 8);
            mExecutor = Executors.newFixedThreadPool(coreThreads);
        }
        return mExecutor;
    }

    /**
     * 监听器管理增强
     */
    public boolean isEnableEnhancedFeatures() {
        return mEnableEnhancedFeatures;
    }



    /**
     * 检查是否有针对特定taskId的监听器
     */
    public boolean hasListenerForTasks(String... taskIds) {
        // Null or empty input returns false even when a catch-all listener is registered.
        if (taskIds == null || taskIds.length == 0) {
            return false;
        }

        synchronized (mLock) {
            for (DownloadListener listener : mDownloadListeners) {
                String listenerTaskId = listener.getTaskId();
                // 如果有监听器没有指定taskId，认为它监听所有任务
                if (listenerTaskId == null) {
                    return true;
                }
                // 检查是否有监听器与taskIds匹配
                for (String taskId : taskIds) {
                    if (listenerTaskId.equals(taskId)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    // ========== Enhanced notification methods ==========

    /**
     * 通知监听器下载开始
     * 统一进行taskId级别的过滤
     */
    public void notifyFileDownloadStart(DownloadInfo downloadInfo) {
        // 按taskId过滤，只向匹配的监听器发送回调
        for (DownloadListener listener : mDownloadListeners) {
            // Runs on the caller's thread without mLock or mHandler, unlike the relay, so
            // listeners run on whatever thread calls this method.
            if (listener.getTaskId() == null || listener.getTaskId().equals(downloadInfo.getTaskID())) {
                listener.onStart(downloadInfo);
            }
        }

        if (mEnableEnhancedFeatures) {
            notifyEnhancedOnStart(downloadInfo);
        }
    }

    /**
     * 通知增强监听器下载开始
     */
    public void notifyEnhancedOnStart(DownloadInfo downloadInfo) {
        // No task-id filter here: every enhanced listener gets every start event.
        for (EnhancedDownloadListener enhancedListener : mEnhancedListeners) {
            enhancedListener.onStart(downloadInfo);
        }
    }

    /**
     * 通知监听器下载进度
     * 统一进行taskId级别的过滤
     */
    public void notifyFileDownloadProgress(DownloadInfo downloadInfo) {
        // 按taskId过滤，只向匹配的监听器发送回调
        for (DownloadListener listener : mDownloadListeners) {
            // Same filter as isNeedCallback: id "a" receives only events whose DownloadInfo id is
            // "a".
            if (listener.getTaskId() == null || listener.getTaskId().equals(downloadInfo.getTaskID())) {
                listener.onProgress(downloadInfo);
            }
        }

        if (mEnableEnhancedFeatures) {
            notifyEnhancedOnProgress(downloadInfo);
        }
    }

    /**
     * 通知增强监听器下载进度
     */
    public void notifyEnhancedOnProgress(DownloadInfo downloadInfo) {
        // No task-id filter here: every enhanced listener gets every progress event.
        for (EnhancedDownloadListener enhancedListener : mEnhancedListeners) {
            enhancedListener.onProgress(downloadInfo);
        }
    }

    /**
     * 通知监听器下载停止
     * 统一进行taskId级别的过滤
     */
    public void notifyFileDownloadStop(DownloadInfo downloadInfo) {
        // 按taskId过滤，只向匹配的监听器发送回调
        for (DownloadListener listener : mDownloadListeners) {
            if (listener.getTaskId() == null || listener.getTaskId().equals(downloadInfo.getTaskID())) {
                listener.onStop(downloadInfo);
            }
        }

        if (mEnableEnhancedFeatures) {
            // Enhanced listeners receive stop events unfiltered and only after all matching plain
            // listeners have been called.
            for (EnhancedDownloadListener enhancedListener : mEnhancedListeners) {
                enhancedListener.onStop(downloadInfo);
            }
        }
    }

    /**
     * 通知监听器下载错误
     */
    public void notifyFileDownloadError(DownloadInfo downloadInfo, Throwable t) {
        // 按taskId过滤，只向匹配的监听器发送回调
        for (DownloadListener listener : mDownloadListeners) {
            // Delivered synchronously in list order, so an exception thrown by one listener stops
            // delivery to the listeners after it.
            if (listener.getTaskId() == null || listener.getTaskId().equals(downloadInfo.getTaskID())) {
                listener.onError(downloadInfo, t);
            }
        }

        if (mEnableEnhancedFeatures) {
            // Enhanced listeners receive errors unfiltered and only after all matching plain
            // listeners have been called.
            for (EnhancedDownloadListener enhancedListener : mEnhancedListeners) {
                enhancedListener.onError(downloadInfo, t);
            }
        }
    }

    /**
     * 通知监听器下载成功
     * 统一进行taskId级别的过滤
     */
    public void notifyFileDownloadSuccess(DownloadInfo downloadInfo) {
        // 按taskId过滤，只向匹配的监听器发送回调
        for (DownloadListener listener : mDownloadListeners) {
            // Delivered synchronously in list order, so an exception thrown by one listener stops
            // delivery to the listeners after it.
            if (listener.getTaskId() == null || listener.getTaskId().equals(downloadInfo.getTaskID())) {
                listener.onSuccess(downloadInfo);
            }
        }

        if (mEnableEnhancedFeatures) {
            // Enhanced listeners receive success events unfiltered and only after all matching
            // plain listeners have been called.
            for (EnhancedDownloadListener enhancedListener : mEnhancedListeners) {
                enhancedListener.onSuccess(downloadInfo);
            }
        }
    }


}
