/*
 * Holds one process-wide set of three executors, reached through getInstance. General work goes to
 * a fixed pool of twice the processor count plus one threads, through execute or
 * getExecutorService. submitInMainThreadPool hands Callables from the main thread to a smaller
 * fixed pool, which shutdownMainThreadPool can close for good. A third, low-priority executor is
 * built from the thread factory and the discard handler declared at the end of the class.
 */
package com.hihonor.contacts.standardlib.util;

import android.os.Looper;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * contacts threadPool
 */
public class ContactsThreadPool {
    private static final String TAG = "ContactsThreadPool";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 8 processors this gives 17 threads for the general pool and 9 (from
     * THREAD_POOL_HALF_LENGTH) for the main-thread pool.
     */
    private static final int THREAD_POOL_MAX_LENGTH = CPU_COUNT * 2 + 1;

    private static final int THREAD_POOL_HALF_LENGTH = CPU_COUNT + 1;

    /**
     * Created eagerly when the class loads, so getInstance's null branch only runs if this field
     * is ever cleared.
     */
    private volatile static ContactsThreadPool sInstance = new ContactsThreadPool();

    private final ExecutorService mThreadPool;

    private final ExecutorService mMainThreadPool;

    private final ExecutorService mMinThreadPool;

    private ContactsThreadPool() {
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);
        // Keeps one core thread, and idle threads above the core are released after 60 seconds.
        // mMinThreadFactory and mExecutionHandler are already set at this point, even though they
        // are declared below: Java runs instance field initializers before the constructor body.
        mMinThreadPool = new ThreadPoolExecutor(1, THREAD_POOL_MAX_LENGTH,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                mMinThreadFactory, mExecutionHandler);
        mMainThreadPool = Executors.newFixedThreadPool(THREAD_POOL_HALF_LENGTH);
    }

    public static ContactsThreadPool getInstance() {
        if (null == sInstance) {
            sInstance = new ContactsThreadPool();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // A null runnable is ignored rather than passed on, because ExecutorService.execute throws
        // NullPointerException on null.
        if (null != runnable) {
            mThreadPool.execute(runnable);
        }
    }

    public ExecutorService getExecutorService() {
        return mThreadPool;
    }

    public <T> Future<T> submitInMainThreadPool(Callable<T> callable) {
        // Only main-thread callers are served. From any other thread this returns null, as it also
        // does after shutdown, so callers must null-check the Future.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HwLog.w(TAG, false, "Please don't use this in sub thread.");
            return null;
        }
        if (mMainThreadPool == null || mMainThreadPool.isShutdown()) {
            HwLog.w(TAG, false, "mMainThreadPool is null or shutdown.");
            return null;
        }
        return mMainThreadPool.submit(callable);
    }


    public void shutdownMainThreadPool() {
        if (mMainThreadPool != null && !mMainThreadPool.isShutdown()) {
            // shutdown lets queued tasks finish but refuses new ones. The field is final, so the
            // pool cannot be recreated, and every later submitInMainThreadPool call returns null.
            mMainThreadPool.shutdown();
        }
    }
    
    private final ThreadFactory mMinThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1 in creation order, e.g. "Contact-min-thread-pool #1",
            // then "#2".
            Thread thread = new Thread(runnable, "Contact-min-thread-pool #" + mCount.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    private final RejectedExecutionHandler mExecutionHandler = new ThreadPoolExecutor.DiscardPolicy() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            // DiscardPolicy's handler does nothing, so the rejected task is dropped and this
            // warning is its only record.
            super.rejectedExecution(runnable, threadPoolExecutor);
            HwLog.w(TAG, false, "Runnable cannot be executed by mMinThreadPool.");
        }
    };

}
