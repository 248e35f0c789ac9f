/*
 * Wraps the handling of each intent in a partial wake lock so that the subclass's doWakefulWork
 * runs with the CPU kept awake. The lock is taken per request and released in finally, even when
 * the work throws.
 */
package com.android.contacts.hap.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that keeps the CPU awake (partial wake lock) while each request's work runs.
 */
public abstract class IntentServiceWithWakeLock extends IntentService {
    private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000L;

    public IntentServiceWithWakeLock(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // The timeout lets the system drop the lock after one minute, so work that runs longer
        // continues without it.
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        try {
            doWakefulWork(intent);
        } finally {
            // The isHeld check skips releasing a lock the timeout has already dropped.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
