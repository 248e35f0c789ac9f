package com.android.contacts.appfeature.rcs.util;

import android.util.Log;

import com.android.contacts.appfeature.rcs.hwsdk.SystemPropertiesF;
import com.hihonor.android.app.HiLog;

/**
 * Logging helper class.
 */
public final class HwLog {
    /**
     * Whether to log flow control info.
     */
    public static final boolean HWFLOW = true;

    /**
     * Whether to log debug info.
     */
    public static final boolean HWDBG = getDebugFlags();
    /**
     * Used only for the Log.isLoggable check in getDebugFlags. The log calls use the caller's tag
     * or MODULE_TAG instead.
     */
    private static final String TAG = "CSP";
    /**
     * Every call in this class logs under this single HiLog domain.
     */
    private static final int CONTACTS_DOMAIN = 0xD000900;
    private static final String MODULE_TAG = "RCS";
    private static final boolean DEBUG_ON = false;

    private HwLog(){

    }

    /**
     * logd.
     *
     * @param TAG String
     * @param msg msg
     */
    public static void d(String TAG, String msg) {
        // Debug output goes out at info level. It is dropped unless HWDBG was true when the class
        // loaded.
        if (HWDBG) {
            HiLog.i(CONTACTS_DOMAIN, TAG, false, msg, new Object[0]);
        }
    }

    /**
     * logd.
     *
     * @param TAG String
     * @param encrypt boolean
     * @param format format
     * @param args arguments
     */
    public static void d(String TAG, boolean encrypt, String format, Object... args) {
        if (HWDBG) {
            HiLog.i(CONTACTS_DOMAIN, TAG, encrypt, format, args);
        }
    }

    /**
     * logi.
     *
     * @param TAG String
     * @param msg msg
     */
    public static void i(String TAG, String msg) {
        HiLog.i(CONTACTS_DOMAIN, TAG, false, msg, new Object[0]);
    }

    /**
     * logi.
     *
     * @param TAG String
     * @param encrypt boolean
     * @param format format
     * @param args arguments
     */
    public static void i(String TAG, boolean encrypt, String format, Object... args) {
        HiLog.i(CONTACTS_DOMAIN, TAG, encrypt, format, args);
    }

    /**
     * logw.
     *
     * @param TAG String
     * @param msg msg
     */
    public static void w(String TAG, String msg) {
        HiLog.w(CONTACTS_DOMAIN, TAG, false, msg, new Object[0]);
    }

    /**
     * logw.
     *
     * @param TAG String
     * @param encrypt boolean
     * @param format format
     * @param args arguments
     */
    public static void w(String TAG, boolean encrypt, String format, Object... args) {
        HiLog.w(CONTACTS_DOMAIN, TAG, encrypt, format, args);
    }

    /**
     * logw.
     *
     * @param logTag   String
     * @param logMsg   msg
     * @param logThrow Throwable
     */
    public static void w(String logTag, String logMsg, Throwable logThrow) {
        // logThrow must not be null, because toString is called on it. Its text is appended
        // straight after logMsg with no separator.
        HiLog.w(CONTACTS_DOMAIN, logTag, false, logMsg + logThrow.toString(), new Object[0]);
    }

    /**
     * loge.
     *
     * @param logTag String
     * @param logMsg msg
     */
    public static void e(String logTag, String logMsg) {
        // Errors go out under MODULE_TAG, with the caller's tag prefixed to the message. The i and
        // w methods use the caller's tag directly instead.
        HiLog.e(CONTACTS_DOMAIN, MODULE_TAG, false, logTag + " " + logMsg, new Object[0]);
    }

    /**
     * loge.
     *
     * @param logTag   String
     * @param logMsg   msg
     * @param logThrow Throwable
     */
    public static void e(String logTag, String logMsg, Throwable logThrow) {
        // A null logThrow prints as "null" here through string concatenation, unlike the w
        // overload.
        HiLog.e(CONTACTS_DOMAIN, MODULE_TAG, false, logTag + " " + logMsg + logThrow, new Object[0]);
    }

    /**
     * loge.
     *
     * @param TAG String
     * @param isAppInfo boolean
     * @param format format
     * @param args arguments
     */
    public static void e(String TAG, boolean isAppInfo, String format, Object... args) {
        HiLog.e(CONTACTS_DOMAIN, TAG, isAppInfo, format, args);
    }

    /**
     * getDebugFlags.
     *
     * @return boolean true or false
     */
    private static boolean getDebugFlags() {
        // Read only once, when HWDBG is initialized, so later property changes take effect only in
        // a new process. msc.config.log alone enables debug; msc.config.module_log also needs
        // Log.isLoggable for TAG at DEBUG.
        boolean key = SystemPropertiesF.getBoolean("msc.config.log", false);
        boolean debug_key = SystemPropertiesF.getBoolean("msc.config.module_log", false);
        return key || (debug_key && Log.isLoggable(TAG, Log.DEBUG));
    }
}
