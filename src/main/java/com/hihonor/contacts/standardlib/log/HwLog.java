package com.hihonor.contacts.standardlib.log;

import android.content.Context;
import android.util.Log;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogLabel;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * HwLog is encapsulated hilog.
 * <p>APIs with two parameters: e(String tag, String msg), w(String tag, String msg), i(String tag, String msg),
 * d(String tag, String msg), k(Context context, String tag, String msg).
 * K is an abbreviation of Keep: the message is also written to the contacts key log file.
 * </p>
 * <p>APIs with format parameters: e(String tag, boolean isPrivate, String msg, Object... args),
 * w(String tag, boolean isPrivate, String msg, Object... args), i(String tag, boolean isPrivate, String msg, Object... args),
 * d(String tag, boolean isPrivate, String msg, Object... args).
 * Number of privacy identifiers in msg should match the number of args parameters.
 * isPrivate, values: true, PRIVATE; false, PUBLIC.
 * </p>
 * An example of invoking is as follows:
 * HwLog.e("testTag","test msg");
 * HwLog.k(getApplicationContext(),"testKey", "test msg");
 * HwLog.e("testTag",false,"test msg with msg %{private}d,%{public}s",1500,"item1");
 */
public class HwLog {
    /**
     * Both flags are read once at class load from the same properties; later property changes take
     * effect only in a new process.
     */
    public static final boolean HWDBG = getDebugFlags();
    public static final boolean IS_HWDBG_ON = getDebugFlags();
    private static final HiLogLabel AUTH_LOG_LABEL = new HiLogLabel(0, 218106112, "Contacts");

    /**
     * Logs at info level, not debug, and only when the debug flag was on at class load.
     */
    public static void d(String tag, String msg) {
        if (IS_HWDBG_ON) {
            HiLog.i(218106112, tag, false, msg);
        }
    }

    public static void d(String tag, boolean isPrivate, String msgFormat, Object... args) {
        if (IS_HWDBG_ON) {
            HiLog.i(218106112, tag, isPrivate, msgFormat, args);
        }
    }

    public static void i(String tag, String msg) {
        HiLog.i(218106112, tag, false, msg);
    }

    public static void i(String tag, boolean isPrivate, String msgFormat, Object... args) {
        HiLog.i(218106112, tag, isPrivate, msgFormat, args);
    }

    /**
     * msg goes in as the single public argument, so its contents are never used as a format
     * string.
     */
    public static void authPrintf(String tag, String logLevel, String msg) {
        HiLog.authPrintf(AUTH_LOG_LABEL, "联系人", tag, "com.hihonor.contacts", logLevel, "%{public}s", new Object[] {msg});
    }

    public static void w(String tag, String msg) {
        HiLog.w(218106112, tag, false, msg);
    }

    public static void w(String tag, boolean isPrivate, String msgFormat, Object... args) {
        HiLog.w(218106112, tag, isPrivate, msgFormat, args);
    }

    /**
     * prefix must not be null; its toString is appended directly after msg.
     */
    public static void w(String tag, String msg, Throwable prefix) {
        HiLog.w(218106112, tag, false, msg + prefix.toString());
    }

    /**
     * These unformatted e overloads log under the fixed tag "Contacts" and put the caller's tag at
     * the front of the message. The formatted overload keeps the caller's tag.
     */
    public static void e(String tag, String msg) {
        HiLog.e(218106112, "Contacts", false, tag + " " + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        HiLog.e(218106112, "Contacts", false, tag + " " + msg + tr);
    }

    public static void e(String tag, boolean isPrivate, String msgFormat, Object... args) {
        HiLog.e(218106112, tag, isPrivate, msgFormat, args);
    }

    /**
     * Logs at info and also queues the line for the key log file. The first context ever passed to
     * the key log becomes its context.
     */
    public static void k(Context context, String tag, String msg) {
        i(tag, msg);
        ContactsKeyLog.getInstance(context).writeLog(tag, msg);
    }

    /**
     * getDebugFlags.
     *
     * @return debugflag
     */
    private static boolean getDebugFlags() {
        // Debug is on when msc.config.log is true, or when msc.config.module_log is true and the
        // CSP tag is loggable at DEBUG.
        boolean isMscDebugOpened = SystemPropertiesF.getBoolean("msc.config.log", false);
        if (isMscDebugOpened) {
            return true;
        }
        boolean isModuleLogEnabled = SystemPropertiesF.getBoolean("msc.config.module_log", false);
        if (isModuleLogEnabled && Log.isLoggable("CSP", Log.DEBUG)) {
            return true;
        }
        return false;
    }
}
