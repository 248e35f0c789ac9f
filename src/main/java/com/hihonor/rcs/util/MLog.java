package com.hihonor.rcs.util;

import java.util.Locale;
import java.util.MissingFormatArgumentException;

public class MLog {
    private static final String SUB_MODULE = "RCS_SUPPORT";
    private static final String LINE_END = System.lineSeparator();
    private static volatile int sCallCounter = 1;
    private static boolean sIsModLog = false;
    private static boolean sIsSysLog = false;
    private static boolean sIsPerfLog = false;
    private static boolean sIsDebugMode = false;

    static {
        // Runs at class load, so every switch is set before the first log call.
        initLog();
    }

    public static void initLog() {
        // Always turns every switch on.
        setDebugMode(true);
    }

    private static void setDebugMode(boolean z) {
        if (z) {
            sIsModLog = true;
            sIsSysLog = true;
            sIsPerfLog = true;
            sIsDebugMode = true;
        } else {
            sIsDebugMode = false;
            initLog();
        }
    }

    public static final int v(String str, String str2) {
        if (sIsSysLog) {
            // delimit always adds " - ", so the message HwLog receives is never empty, even for an
            // empty str2.
            return HwLog.v(218110210, SUB_MODULE, delimit(str) + str2);
        }
        return 0;
    }

    public static final int d(String str, String str2) {
        if (sIsSysLog) {
            return HwLog.d(218110210, SUB_MODULE, delimit(str) + str2);
        }
        return 0;
    }

    public static final int d(String str, String str2, Object... objArr) {
        if (sIsSysLog) {
            return HwLog.d(218110210, SUB_MODULE, delimit(str) + str2, objArr);
        }
        return 0;
    }

    public static final int i(String str, String str2) {
        if (sIsSysLog) {
            return HwLog.i(218110210, SUB_MODULE, delimit(str) + str2);
        }
        return 0;
    }

    public static final int i(String str, String str2, Object... objArr) {
        if (sIsSysLog) {
            return HwLog.i(218110210, SUB_MODULE, delimit(str) + str2, objArr);
        }
        return 0;
    }

    // Warnings and errors are always logged, regardless of the system log switch.
    public static final int w(String str, String str2) {
        return HwLog.w(218110210, SUB_MODULE, delimit(str) + str2);
    }

    public static final int w(String str, String str2, Object... objArr) {
        return HwLog.w(218110210, SUB_MODULE, delimit(str) + str2, objArr);
    }

    public static final int e(String str, String str2) {
        return HwLog.e(218110210, SUB_MODULE, delimit(str) + str2);
    }

    public static final int e(String str, String str2, Object... objArr) {
        // Only this overload formats locally; the others hand the arguments to HwLog unformatted.
        return HwLog.e(218110210, SUB_MODULE, delimit(str) + format(str2, objArr));
    }

    /**
     * Failures become a fallback text, so logging never throws from formatting. For example,
     * format("%s=%d", "a") gives "MissingFormatArgumentException in format Log >> %s=%d<< !!".
     * Locale.ROOT keeps the output independent of the device locale.
     */
    private static final String format(String str, Object... objArr) {
        try {
            return String.format(Locale.ROOT, str, objArr);
        } catch (MissingFormatArgumentException unused) {
            return "MissingFormatArgumentException in format Log >> " + str + "<< !!";
        } catch (Exception unused2) {
            return "Exception in format Log >> " + str + "<< !!";
        }
    }

    private static String delimit(String str) {
        // "Tag" gives "Tag - ", and null gives "null - ".
        return str + " - ";
    }
}
