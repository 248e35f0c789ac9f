/*
 * Reports whether the context's current configuration is landscape; a null context counts as not
 * landscape.
 */
package com.android.contacts.hap.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen state helpers.
 */
public class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
