package com.hihonor.hm.networkkit.util;

import com.hihonor.hm.common.log.ModuleLogger;

/**
 * class {@link NKLogger} for logger .
 */
public final class NKLogger {
    /**
     * All network kit logs share the "NetworkKit" module; the tag tells the calling class apart.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("NetworkKit");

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
     * Log.w.
     *
     * @param tag tag.
     * @param msg msg.
     */
    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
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

    /**
     * Log.e.
     *
     * @param tag tag.
     * @param msg msg.
     * @param tr  tr.
     */
    public static void e(String tag, String msg, Throwable tr) {
        // Passes the throwable along so its stack trace is logged with the message.
        SLOGGER.e(tag, msg, tr);
    }
}
