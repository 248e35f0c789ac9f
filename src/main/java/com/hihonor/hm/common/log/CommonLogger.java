package com.hihonor.hm.common.log;

/**
 * Provide ability to print logs for common module.
 *
 */
public final class CommonLogger {
    /**
     * Every common-module log goes through this one "Common" logger; the tag passed in is only a
     * sub-tag.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("Common");

    /**
     * print debug logs.
     *
     * @param tag subTag for log
     * @param msg content of the log
     */
    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }

    /**
     * print warn logs.
     *
     * @param tag subTag for log
     * @param msg content of the log
     */
    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
    }
}
