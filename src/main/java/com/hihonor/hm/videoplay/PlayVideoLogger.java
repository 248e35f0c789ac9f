package com.hihonor.hm.videoplay;

import com.hihonor.hm.common.log.ModuleLogger;

/**
 * PlayVideoLogger
 */
public final class PlayVideoLogger {
    /**
     * Logs go out under the "PlayVideoLogger" module; each method forwards tag and message to it
     * unchanged.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("PlayVideoLogger");

    /**
     * Log to control.
     */
    private static volatile boolean mEnabled = true;

    /**
     * Log.d.
     *
     * @param tag tag.
     * @param msg msg.
     */
    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }

    /**
     * Log.i.
     *
     * @param tag tag.
     * @param msg msg.
     */
    public static void i(String tag, String msg) {
        SLOGGER.i(tag, msg);
    }

    /**
     * Log.e.
     *
     * @param tag tag.
     * @param msg msg.
     */
    public static void e(String tag, String msg) {
        SLOGGER.e(tag, msg);
    }
}
