package com.android.contacts.util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on an executor; the identifier names the task (for logs and tests).
 */
public interface AsyncTaskExecutor {
    <T> AsyncTask<T, ?, ?> submit(Object identifier, AsyncTask<T, ?, ?> task, T... params);
}
