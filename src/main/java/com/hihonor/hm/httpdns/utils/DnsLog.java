/*
 * Static logging front that forwards every call, with tag and message unchanged, to one shared
 * ModuleLogger.
 */
package com.hihonor.hm.httpdns.utils;

import com.hihonor.hm.common.log.ModuleLogger;

/**
 * 解析模块日志统一打印接口。
 *
 */
public class DnsLog {

    /**
     * Created once when the class loads and named HttpDns, so every tag from this module goes
     * through that one logger.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("HttpDns");

    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        SLOGGER.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        SLOGGER.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        SLOGGER.e(tag, msg, e);
    }

}
