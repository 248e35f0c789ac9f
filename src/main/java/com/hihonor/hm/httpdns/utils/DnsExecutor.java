/*
 * An eagerly created singleton holds two separate executors, so report tasks do not wait behind
 * lookups.
 */
package com.hihonor.hm.httpdns.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the DNS work: a pool for lookups, one thread for reports.
 */
public final class DnsExecutor {
    private static final DnsExecutor INSTANCE = new DnsExecutor();
    /**
     * The cached pool starts threads on demand and reuses idle ones, so concurrent lookups run in
     * parallel.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * A single worker runs reports one at a time, in the order they were submitted.
     */
    private final ExecutorService mReportExecutor = Executors.newSingleThreadExecutor();

    private DnsExecutor() {
    }

    public static DnsExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void submitReport(Runnable runnable) {
        mReportExecutor.execute(runnable);
    }
}
