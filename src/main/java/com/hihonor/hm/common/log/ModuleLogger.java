/*
 * Writes to android.util.Log under a fixed module tag, with the caller's tag inside the message;
 * one switch turns every level off at once.
 */
package com.hihonor.hm.common.log;

import android.util.Log;

/**
 * Logger of one module: every line is tagged with the module name, the caller's tag is a sub-tag.
 */
public class ModuleLogger {
    private final String mModule;
    /**
     * Volatile so a call to setEnabled on one thread is seen by logging on any other thread.
     */
    private volatile boolean mEnabled = true;

    public ModuleLogger(String module) {
        mModule = module;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    private String text(String tag, String msg) {
        // Example: module Sync, tag Net and message ok give the line "[Net] ok" under tag Sync.
        return "[" + tag + "] " + msg;
    }

    public void d(String tag, String msg) {
        // When disabled, the message text is not even built.
        if (mEnabled) {
            Log.d(mModule, text(tag, msg));
        }
    }

    public void d(String tag, String msg, Throwable tr) {
        if (mEnabled) {
            Log.d(mModule, text(tag, msg), tr);
        }
    }

    public void i(String tag, String msg) {
        if (mEnabled) {
            Log.i(mModule, text(tag, msg));
        }
    }

    public void w(String tag, String msg) {
        if (mEnabled) {
            Log.w(mModule, text(tag, msg));
        }
    }

    public void w(String tag, String msg, Throwable tr) {
        if (mEnabled) {
            Log.w(mModule, text(tag, msg), tr);
        }
    }

    public void e(String tag, String msg) {
        if (mEnabled) {
            Log.e(mModule, text(tag, msg));
        }
    }

    public void e(String tag, String msg, Throwable tr) {
        if (mEnabled) {
            Log.e(mModule, text(tag, msg), tr);
        }
    }
}
