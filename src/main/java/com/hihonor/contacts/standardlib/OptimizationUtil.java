package com.hihonor.contacts.standardlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Defers work that is not needed for the first frame of a screen.
 */
public final class OptimizationUtil {
    private OptimizationUtil() {
    }

    /** Runs the task on the main thread once the activity's window has drawn. */
    public static void postTaskToRunAfterActivityLaunched(Activity activity, Runnable task) {
        if (activity == null || task == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
            activity.getWindow().getDecorView().post(() -> handler.post(task));
        } else {
            handler.post(task);
        }
    }
}
