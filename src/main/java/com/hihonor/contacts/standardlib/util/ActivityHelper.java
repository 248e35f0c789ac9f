package com.hihonor.contacts.standardlib.util;

import android.app.Activity;

/**
 * Checks made before working with an activity from a callback.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** The activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
