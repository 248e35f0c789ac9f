package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance;

import android.util.Log;

/**
 * Performance trace points, written to the log when DEBUG is on.
 */
public final class PLog {
    private static final String TAG = "PLog";
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private PLog() {
    }

    public static void d(int id, String message) {
        if (DEBUG) {
            Log.d(TAG, "[" + id + "] " + message);
        }
    }
}
