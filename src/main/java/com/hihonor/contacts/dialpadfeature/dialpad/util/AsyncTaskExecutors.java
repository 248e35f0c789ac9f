package com.hihonor.contacts.dialpadfeature.dialpad.util;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Share task thread pool
 */
public final class AsyncTaskExecutors {


    /**
     * Example: 8 processors give 9 core threads and at most 17 threads.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order across the whole process.
            return new Thread(r, "Contacts AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Bounded at 128 tasks. Threads beyond the core count are only started once the queue is full.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * An {@link Executor} that executes tasks one at a time in serial order.  This serialization
     * is global to a particular process.
     */
    public static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();

    private static AsyncTaskExecutorFactory sInjectedAsyncTaskExecutorFactory = null;

    /**
     * An interface for building an Executor.
     */
    public interface AsyncTaskExecutorFactory {
    }

    /**
     * An implementation of {@link Executor} that runs tasks one at a time.
     */
    @SuppressWarnings("ClassCanBeStatic")
    private static class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();

        Runnable mActive;

        public synchronized void execute(final Runnable runnable) {
            // Each task is wrapped so that the next one is scheduled in finally, even if this one
            // throws.
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // mActive is null only when no task is running, so this starts the chain and never
            // starts a second one in parallel.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive =
                    mTasks.poll()) != null) {
                // Tasks run on the shared pool, but only one at a time and in offer order.
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}
