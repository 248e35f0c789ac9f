package com.hihonor.contacts.standardlib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen facts that decide the split (two-pane) layout.
 */
public final class ContactSplitUtils {
    private ContactSplitUtils() {
    }

    /**
     * The diagonal of the device's screen in inches; 0 without a context.
     */
    public static double calculateDeviceSize(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
