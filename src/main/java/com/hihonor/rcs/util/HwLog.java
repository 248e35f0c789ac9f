/*
 * Forwards log calls to HiLog under a caller-supplied numeric domain and tag, and drops any
 * message whose tag or text is empty by returning 0 without logging. Verbose, debug and info all
 * go to HiLog.i, warnings to HiLog.w and errors to HiLog.e. The plain overloads pass an empty
 * argument array, and the varargs overloads also drop the message when args is null.
 */
package com.hihonor.rcs.util;

import android.text.TextUtils;

import com.hihonor.android.app.HiLog;

public class HwLog {
    // Verbose and debug messages are written at info level.
    public static int v(int domain, String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            // The caller gets HiLog's own result, so a 0 return alone does not show whether the
            // message was skipped.
            return HiLog.i(domain, tag, false, msg, new Object[0]);
        }
        return 0;
    }

    public static int d(int domain, String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            return HiLog.i(domain, tag, false, msg, new Object[0]);
        }
        return 0;
    }

    public static int d(int domain, String tag, String msg, Object... args) {
        // A null args array counts as invalid input here, so d("T", "x %s", (Object[]) null) logs
        // nothing and returns 0.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg) || args == null) {
            return 0;
        }
        return HiLog.i(domain, tag, false, msg, args);
    }

    public static int i(int domain, String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            return HiLog.i(domain, tag, false, msg, new Object[0]);
        }
        return 0;
    }

    public static int i(int domain, String tag, String msg, Object... args) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg) || args == null) {
            return 0;
        }
        return HiLog.i(domain, tag, false, msg, args);
    }

    public static int w(int domain, String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            return HiLog.w(domain, tag, false, msg, new Object[0]);
        }
        return 0;
    }

    public static int w(int domain, String tag, String msg, Object... args) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg) || args == null) {
            return 0;
        }
        return HiLog.w(domain, tag, false, msg, args);
    }

    /**
     * No varargs error overload exists here, so callers format error arguments before calling.
     */
    public static int e(int domain, String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            return HiLog.e(domain, tag, false, msg, new Object[0]);
        }
        return 0;
    }
}
