package com.hihonor.hm.common.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the report work, so that tasks run in the order they are queued.
 */
public final class ReportExecutor {
    private static final ReportExecutor INSTANCE = new ReportExecutor();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ReportExecutor() {
    }

    public static ReportExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
