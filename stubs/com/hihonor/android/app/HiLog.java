// Stand-in for the phone maker's framework class com.hihonor.android.app.HiLog (not served anywhere).
package com.hihonor.android.app;

import android.util.Log;
import java.util.IllegalFormatException;
import java.util.Locale;

/** Writes to android.util.Log; the %{public}s / %{private}s markers read as %s. */
public class HiLog {
    private static int print(int priority, String tag, String format, Object... args) {
        String msg = format == null ? "" : format;
        if (args != null && args.length > 0) {
            try {
                msg = String.format(Locale.ROOT, msg.replaceAll("%\\{(public|private)\\}", "%"), args);
            } catch (IllegalFormatException e) {
                msg = format;
            }
        }
        return Log.println(priority, tag == null ? "" : tag, msg);
    }

    public static int d(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return print(Log.DEBUG, tag, format, args);
    }

    public static int i(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return print(Log.INFO, tag, format, args);
    }

    public static int w(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return print(Log.WARN, tag, format, args);
    }

    public static int e(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return print(Log.ERROR, tag, format, args);
    }

    /** An audit line: written at the given level ("D", "I", "W" or "E"). */
    public static int authPrintf(HiLogLabel label, String module, String tag, String pkg, String level,
            String format, Object... args) {
        int priority = "E".equalsIgnoreCase(level) ? Log.ERROR : "W".equalsIgnoreCase(level) ? Log.WARN
                : "D".equalsIgnoreCase(level) ? Log.DEBUG : Log.INFO;
        return print(priority, label.tag + "/" + tag, format, args);
    }
}
