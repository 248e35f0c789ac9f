/*
 * Warms up HTTP connections by sending one request per stored URL through a caller-supplied
 * OkHttpClient on a background pool, closing each response at once. A lazily created process-wide
 * instance owns both the URL set and the thread pool. startPreConnect returns as soon as tasks are
 * submitted and does not wait for them.
 */
package com.hihonor.hm.networkkit.connect;

import android.webkit.URLUtil;

import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PreConnectManager {
    private static final String TAG = "PreConnectManager";
    private final Set<String> preConnectUrls = new HashSet<>();
    /**
     * Keeps five core threads; the SynchronousQueue hands each task straight to a thread, so a
     * burst of URLs spawns extra threads without bound, and idle extras end after five minutes.
     */
    private final ExecutorService executor =
            new ThreadPoolExecutor(5, Integer.MAX_VALUE, 5L, TimeUnit.MINUTES, new SynchronousQueue<>());
    private static volatile PreConnectManager instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing callers from each
     * building one.
     */
    public static PreConnectManager getInstance() {
        if (instance == null) {
            synchronized (PreConnectManager.class) {
                if (instance == null) {
                    instance = new PreConnectManager();
                }
            }
        }
        return instance;
    }

    public void startPreConnect(OkHttpClient okHttpClient) {
        NKLogger.i(TAG, "start pre connect");
        if (preConnectUrls == null || preConnectUrls.isEmpty()) {
            NKLogger.i(TAG, "pre connect urls is empty, skip");
            return;
        }
        if (okHttpClient == null) {
            NKLogger.i(TAG, "okHttpClient is null, can not pre connect");
            return;
        }
        try {
            for (String url : preConnectUrls) {
                // URLs that URLUtil does not accept as http or https are logged and skipped, and
                // the loop goes on with the rest.
                if (!URLUtil.isNetworkUrl(url)) {
                    NKLogger.e(TAG, "invalid url:" + url);
                    continue;
                }
                Request request = new Request.Builder().url(url).build();
                executor.execute(() -> {
                    try {
                        // The response is closed right away, so the connection returns to the
                        // client's pool where later calls to the same host can reuse it.
                        okHttpClient.newCall(request).execute().close();
                    } catch (IOException e) {
                        NKLogger.e(TAG, "pre connect error:" + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            // Catches failures while building a request or submitting a task, such as a URL the
            // builder rejects, so the caller never receives an exception.
            NKLogger.e(TAG, "pre connect error:" + e.getMessage());
        }
    }
}
