package com.hihonor.rcs.util;

import android.text.TextUtils;

import com.hihonor.android.app.HiLog;

/**
 * Thin guard over HiLog: a null or empty tag or message is dropped and 0 is returned, so HiLog is
 * only reached with non-empty text.
 */
public class HwLog {
    // Verbose and debug messages are written at info level.
    public static int v(int i, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return HiLog.i(i, str, false, str2, new Object[0]);
        }
        return 0;
    }

    public static int d(int i, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return HiLog.i(i, str, false, str2, new Object[0]);
        }
        return 0;
    }

    public static int d(int i, String str, String str2, Object... objArr) {
        // A null argument array is also dropped, but an empty array still logs.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || objArr == null) {
            return 0;
        }
        return HiLog.i(i, str, false, str2, objArr);
    }

    public static int i(int i, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return HiLog.i(i, str, false, str2, new Object[0]);
        }
        return 0;
    }

    public static int i(int i, String str, String str2, Object... objArr) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || objArr == null) {
            return 0;
        }
        return HiLog.i(i, str, false, str2, objArr);
    }

    public static int w(int i, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return HiLog.w(i, str, false, str2, new Object[0]);
        }
        return 0;
    }

    public static int w(int i, String str, String str2, Object... objArr) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || objArr == null) {
            return 0;
        }
        return HiLog.w(i, str, false, str2, objArr);
    }

    /**
     * Errors have no argument overload here, so callers must format the message first.
     */
    public static int e(int i, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return HiLog.e(i, str, false, str2, new Object[0]);
        }
        return 0;
    }
}
