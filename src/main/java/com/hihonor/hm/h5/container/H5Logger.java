/*
 * Static logging facade for the container. The level methods forward to one ModuleLogger created
 * with "H5Container", and setEnabled switches both that logger and this class's own flag.
 * printPermissions bypasses ModuleLogger and writes one INFO line straight to Log, gated only by
 * that flag.
 */
package com.hihonor.hm.h5.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hm.common.log.ModuleLogger;
import com.hihonor.hm.h5.container.utils.AppUtils;

public final class H5Logger {
    private static final ModuleLogger SLOGGER = new ModuleLogger("H5Container");
    /**
     * volatile so a switch made on any thread is seen by printPermissions on another.
     */
    private static volatile boolean mEnabled = true;

    public static void setEnabled(boolean enable) {
        mEnabled = enable;
        SLOGGER.setEnabled(enable);
    }

    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        SLOGGER.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        SLOGGER.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        SLOGGER.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        SLOGGER.e(tag, msg, e);
    }

    public static void printPermissions(Context context, String tag, String msg) {
        if (!mEnabled) {
            return;
        }
        if (context == null) {
            // Without a context there is no prefix, and msg is printed unchanged.
            Log.println(Log.INFO, tag, msg);
        } else {
            StringBuilder info = new StringBuilder();
            info.append(AppUtils.generateCurrentTimestamp()).append(" ").append("<").append(AppUtils.getAppName(context)).append(">").append("[").append(tag).append("]")
                    .append("[").append(AppUtils.getProcessName()).append("]").append(":");

            if (!TextUtils.isEmpty(msg)) {
                // split takes a regex, so the bar is escaped; only the first two parts are used,
                // e.g. "CAMERA|granted|x" yields "[CAMERA] granted" and drops "x", while "a|"
                // splits to just "a" (trailing empties removed) and yields "[a]".
                String[] messages = msg.split("\\|");
                if (messages.length > 1) {
                    info.append("[").append(messages[0]).append("]").append(" ").append(messages[1]);
                } else {
                    info.append("[").append(messages[0]).append("]");
                }
            }
            Log.println(Log.INFO, tag, info.toString());
        }
    }
}
