/*
 * Screen-layout helpers for the dial pad that report the system bar heights, landscape
 * orientation, and whether a notch or navigation bar is present. They read system properties,
 * platform dimension resources and settings. Both bar heights are looked up once and cached in
 * static fields for the rest of the process.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class CommonNotchMethods {
    /**
     * Read once at class load; any non-empty value makes isNotchScreen return true.
     */
    private static final String NOTCH_SIZE = SystemPropertiesEx.get("msc.config.notch_size", "");
    // The property is read, but the flag is always on.
    private static final boolean IS_9_1_STATUS_NAVIGATION =
            SystemPropertiesEx.getBoolean("msc.config.tint", false) || true;
    private static int sStatusBarHeight = 0;
    private static int sNavigationBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // 0 doubles as "not yet loaded", so the lookup repeats on every call while the resolved
        // height stays 0.
        if (sStatusBarHeight == 0) {
            int res = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            sStatusBarHeight = context.getResources().getDimensionPixelSize(res);
        }
        return sStatusBarHeight;
    }

    public static boolean isNotchScreen() {
        if (!"".equals(NOTCH_SIZE)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the navigation bar exists (is not minimized)
     */
    public static boolean isNavigationBarExist(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver cv = context.getContentResolver();
        if (cv == null) {
            return false;
        }
        // navigationbar_is_min defaults to 0 when unset, which counts as the bar being present.
        if (Settings.Global.getInt(cv, "navigationbar_is_min", 0) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Whether the notch display status is on
     */
    public static boolean isDiggingStatusOpen(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver cv = context.getContentResolver();
        if (cv == null) {
            return false;
        }
        // Returns true when display_notch_status reads 0, which is also the result when the
        // setting is absent.
        if (SettingsWrapper.Secure.getInt(cv, "display_notch_status", 0) == 0) {
            return true;
        }
        return false;
    }

    public static int getNavigationHeight(Context context, boolean forDialpad) {
        if (context == null) {
            // With no context the cached value is returned as is, which is 0 if no earlier call
            // loaded it.
            return sNavigationBarHeight;
        }
        if (sNavigationBarHeight == 0) {
            int res = context.getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            sNavigationBarHeight = context.getResources().getDimensionPixelSize(res);
        }
        if (forDialpad) {
            // The dial pad variant is one pixel shorter: a cached height of 126 gives 125.
            return sNavigationBarHeight - 1;
        } else {
            return sNavigationBarHeight;
        }
    }

    public static boolean isInLandscape(Context context) {
        // Orientation is read from the application context's configuration rather than the given
        // context's.
        return context.getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
