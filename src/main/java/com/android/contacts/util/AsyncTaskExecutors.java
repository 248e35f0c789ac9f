/*
 * Wraps executors as AsyncTaskExecutor instances so callers submit AsyncTasks without picking an
 * executor themselves. The shared pool and serial executor are the dial pad feature's own
 * executors, re-exported here. createThreadPoolExecutor wraps the shared pool, while the discard
 * variant builds a new single-thread pool on every call.
 */
package com.android.contacts.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for AsyncTasks: the dial pad's pool and serial executor, and AsyncTaskExecutors on them.
 */
public final class AsyncTaskExecutors {
    public static final Executor THREAD_POOL_EXECUTOR =
            com.hihonor.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors.THREAD_POOL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR =
            com.hihonor.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors.SERIAL_EXECUTOR;
    private static final int DISCARD_POOL_SIZE = 1;
    private static final int DISCARD_QUEUE_SIZE = 1;

    private AsyncTaskExecutors() {
    }

    public static AsyncTaskExecutor createThreadPoolExecutor() {
        return new SimpleAsyncTaskExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * One task runs and one waits; a newer task pushes out the waiting one.
     */
    public static AsyncTaskExecutor createThreadPoolExecutorDiscardOldestPolicy() {
        // Core and maximum size are both 1 and the queue holds 1 task. With A running and B
        // queued, submitting C makes DiscardOldestPolicy drop B and queue C, so B's task never
        // runs. Each call gets its own pool, so two executors from this method never discard each
        // other's tasks.
        return new SimpleAsyncTaskExecutor(new ThreadPoolExecutor(DISCARD_POOL_SIZE, DISCARD_POOL_SIZE, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(DISCARD_QUEUE_SIZE),
                new ThreadPoolExecutor.DiscardOldestPolicy()));
    }

    private static final class SimpleAsyncTaskExecutor implements AsyncTaskExecutor {
        private final Executor mExecutor;

        SimpleAsyncTaskExecutor(Executor executor) {
            mExecutor = executor;
        }

        @Override
        @SafeVarargs
        public final <T> AsyncTask<T, ?, ?> submit(Object identifier, AsyncTask<T, ?, ?> task, T... params) {
            // The identifier is not used; executeOnExecutor must be called on the main thread and
            // throws if the task was already started.
            return task.executeOnExecutor(mExecutor, params);
        }
    }
}
