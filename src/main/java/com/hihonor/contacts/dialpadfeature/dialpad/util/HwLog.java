/*
 * Forwards every debug, info, warning and error call unchanged to the standard-library logger of
 * the same name, so dialpad code can log through one local class. The overloads with a boolean
 * flag and varargs pass the flag, format and arguments straight through. The plain overloads pass
 * only the two strings, and the error overload also passes the throwable. Both debug flags are
 * computed once, when the class loads, from system properties.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.util.Log;

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

public final class HwLog {
    /**
     * True when the general log property is set, or when the module log property is set and the
     * CSP tag is loggable at debug level (3). It is read once, so later property changes are not
     * seen until the process restarts.
     */
    public static final boolean HWDBG = getDebugFlags();
    /**
     * Same value as HWDBG, from a second call to getDebugFlags.
     */
    public static final boolean IS_HWDBG_ON = getDebugFlags();

    public static void d(String msg, String format) {
        com.hihonor.contacts.standardlib.log.HwLog.d(msg, format);
    }

    public static void d(String msg, boolean isLog, String format, Object... obj) {
        com.hihonor.contacts.standardlib.log.HwLog.d(msg, isLog, format, obj);
    }

    public static void i(String msg, String format) {
        com.hihonor.contacts.standardlib.log.HwLog.i(msg, format);
    }

    public static void i(String msg, boolean isLog, String format, Object... obj) {
        com.hihonor.contacts.standardlib.log.HwLog.i(msg, isLog, format, obj);
    }

    public static void w(String msg, String format) {
        com.hihonor.contacts.standardlib.log.HwLog.w(msg, format);
    }

    public static void w(String msg, boolean isLog, String format, Object... obj) {
        com.hihonor.contacts.standardlib.log.HwLog.w(msg, isLog, format, obj);
    }

    public static void e(String msg, String format) {
        com.hihonor.contacts.standardlib.log.HwLog.e(msg, format);
    }

    public static void e(String msg, String format, Throwable throwable) {
        com.hihonor.contacts.standardlib.log.HwLog.e(msg, format, throwable);
    }

    public static void e(String msg, boolean isLog, String format, Object... obj) {
        com.hihonor.contacts.standardlib.log.HwLog.e(msg, isLog, format, obj);
    }

    private static boolean getDebugFlags() {
        return SystemPropertiesF.getBoolean("msc.config.log", false) || (SystemPropertiesF
                    .getBoolean("msc.config.module_log", false) && Log.isLoggable("CSP", 3));
    }
}
