package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

/**
 * Stand-in for the UI kit's logger: android.util.Log.
 */
public final class HnLogger {
    private HnLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
