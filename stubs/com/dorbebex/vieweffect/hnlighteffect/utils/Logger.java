// Stand-in for the light-effect engine's logger (com.dorbebex view-effect SDK, not served
// anywhere): writes to logcat, debug output only when the tag is loggable at DEBUG.
package com.dorbebex.vieweffect.hnlighteffect.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "HnLightEffect";

    private Logger() {
    }

    public static boolean isDebugable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
