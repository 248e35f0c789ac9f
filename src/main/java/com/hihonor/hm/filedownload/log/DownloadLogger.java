package com.hihonor.hm.filedownload.log;

import com.hihonor.hm.common.log.ModuleLogger;

/**
 * Logging tool class of Download module.
 */
public final class DownloadLogger {
    /**
     * Every call through this class logs under the "DownloadFile" module, apart from logs written
     * through TransferLogger.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("DownloadFile");

    /**
     * Define debug log
     *
     * @param tag Log tag
     * @param msg Log content
     */
    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }

    /**
     * Defines the debug log of the throwable
     *
     * @param tag Log tag
     * @param msg Log content
     * @param tr The throwable object
     */
    public static void d(String tag, String msg, Throwable tr) {
        SLOGGER.d(tag, msg, tr);
    }

    /**
     * Warning level. Unlike d and e, there is no overload that takes a throwable.
     */
    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
    }

    /**
     * Define error log
     *
     * @param tag Log tag
     * @param msg Log content
     */
    public static void e(String tag, String msg) {
        SLOGGER.e(tag, msg);
    }

    /**
     * Defines the error log of the throwable
     *
     * @param tag Log tag
     * @param msg Log content
     * @param tr The throwable object
     */
    public static void e(String tag, String msg, Throwable tr) {
        SLOGGER.e(tag, msg, tr);
    }
}
