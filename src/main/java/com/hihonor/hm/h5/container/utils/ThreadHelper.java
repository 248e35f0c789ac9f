/*
 * Runs tasks on the Android main thread, either at once or through one shared main-looper Handler.
 * It also builds a fixed worker pool whose threads get numbered names. The pool is a static field,
 * created once when the class loads and sized from the processor count.
 */
package com.hihonor.hm.h5.container.utils;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.hm.h5.container.H5Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 在UI线程执行任务，已在主线程时直接执行
     *
     * @param task 任务
     */
    public static void postOnUi(Runnable task) {
        if (task == null) {
            return;
        }
        // Comparing loopers shows whether the caller is already on the main thread. If so, the
        // task runs synchronously before this method returns; otherwise it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    /**
     * 在UI线程延时执行任务
     *
     * @param task 任务
     * @param delayMillis 延时时间
     */
    public static void postOnUiDelayed(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        // There is no main-thread shortcut here: the task is always queued, even with a delay of
        // zero.
        HANDLER.postDelayed(task, delayMillis);
    }

    private static class WorkThreadFactory implements ThreadFactory {
        private int mThreadNum = 1;

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "DailyVideo-work-".concat(String.valueOf(mThreadNum++)));
        }
    }

    private static final ExecutorService S_FIXED_SERVICE = initWorkExecutor();

    private static ExecutorService initWorkExecutor() {
        int num = getFixedThreadsNum();
        H5Logger.i("ThreadHelper", "executeOnWork num: " + num);
        return Executors.newFixedThreadPool(num,
            new WorkThreadFactory());
    }

    /**
     * Allows one worker per four cores, rounded down, with a floor of one: 8 cores give 2, and 3
     * cores give 0, which becomes 1.
     */
    private static int getFixedThreadsNum() {
        int num = 0;
        Runtime runtime = Runtime.getRuntime();
        if (runtime != null) {
            num = runtime.availableProcessors() / 4;
        }
        return num > 0 ? num : 1;
    }
}
