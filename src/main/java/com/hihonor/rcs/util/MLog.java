/*
 * Builds each message as the caller's tag, then " - ", then the text, and sends it to HwLog under
 * the fixed sub-module tag and a fixed domain. The static block runs initLog, which turns every
 * switch on through setDebugMode(true). Verbose, debug and info output depends on sIsSysLog, while
 * warnings and errors are sent without checking it. Error arguments are formatted in this class.
 * The other varargs overloads pass their arguments on to HwLog.
 */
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
        initLog();
    }

    public static void initLog() {
        // After this, sIsSysLog is true, so the v, d and i methods reach HwLog.
        setDebugMode(true);
    }

    private static void setDebugMode(boolean isDebugMode) {
        if (isDebugMode) {
            sIsModLog = true;
            sIsSysLog = true;
            sIsPerfLog = true;
            sIsDebugMode = true;
        } else {
            sIsDebugMode = false;
            initLog();
        }
    }

    public static final int v(String tag, String msg) {
        if (sIsSysLog) {
            // delimit always adds " - ", so the message HwLog receives is never empty, even for an
            // empty msg.
            return HwLog.v(218110210, SUB_MODULE, delimit(tag) + msg);
        }
        return 0;
    }

    public static final int d(String tag, String msg) {
        if (sIsSysLog) {
            return HwLog.d(218110210, SUB_MODULE, delimit(tag) + msg);
        }
        return 0;
    }

    public static final int d(String tag, String msg, Object... args) {
        if (sIsSysLog) {
            // A null args array still reaches HwLog, which drops the message and returns 0 even
            // with the switch on.
            return HwLog.d(218110210, SUB_MODULE, delimit(tag) + msg, args);
        }
        return 0;
    }

    public static final int i(String tag, String msg) {
        if (sIsSysLog) {
            return HwLog.i(218110210, SUB_MODULE, delimit(tag) + msg);
        }
        return 0;
    }

    public static final int i(String tag, String msg, Object... args) {
        if (sIsSysLog) {
            return HwLog.i(218110210, SUB_MODULE, delimit(tag) + msg, args);
        }
        return 0;
    }

    // Warnings and errors are always logged, regardless of the system log switch.
    public static final int w(String tag, String msg) {
        return HwLog.w(218110210, SUB_MODULE, delimit(tag) + msg);
    }

    public static final int w(String tag, String msg, Object... args) {
        return HwLog.w(218110210, SUB_MODULE, delimit(tag) + msg, args);
    }

    public static final int e(String tag, String msg) {
        return HwLog.e(218110210, SUB_MODULE, delimit(tag) + msg);
    }

    public static final int e(String tag, String msg, Object... args) {
        // The error message is formatted here, so HwLog.e gets one finished string. A bad pattern
        // still yields a logged error line rather than an exception.
        return HwLog.e(218110210, SUB_MODULE, delimit(tag) + format(msg, args));
    }

    /**
     * Locale.ROOT keeps the output the same on every device locale. For example, format("%d of
     * %d", 3) has too few arguments and returns "MissingFormatArgumentException in format Log >>
     * %d of %d<< !!".
     */
    private static final String format(String fmt, Object... args) {
        try {
            return String.format(Locale.ROOT, fmt, args);
        } catch (MissingFormatArgumentException e) {
            return "MissingFormatArgumentException in format Log >> " + fmt + "<< !!";
        } catch (Exception e) {
            return "Exception in format Log >> " + fmt + "<< !!";
        }
    }

    private static String delimit(String tag) {
        // String concatenation turns a null tag into "null - ", so the prefix is never empty.
        return tag + " - ";
    }
}
