/*
 * Returns the status bar height in pixels from the platform dimension status_bar_height, or 0 when
 * that resource is not found.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * System bar measures.
 */
public final class BarUtils {
    private BarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
