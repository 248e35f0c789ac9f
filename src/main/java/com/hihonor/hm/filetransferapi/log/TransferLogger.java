/*
 * Sends debug, warning and error messages to one shared ModuleLogger named "TransferLogger".
 * SLOGGER is public, so callers such as NetworkUtil can also log through it directly.
 */
package com.hihonor.hm.filetransferapi.log;

import com.hihonor.hm.common.log.ModuleLogger;

/**
 * Transfer access MODULE LOG
 *
 */
public class TransferLogger {

    public static final ModuleLogger SLOGGER = new ModuleLogger("TransferLogger");

    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        SLOGGER.e(tag, msg);
    }
}
