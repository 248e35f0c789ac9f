package com.android.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display size the user chose against the device's own density: sizes made for the stable
 * density are scaled when the user enlarges or shrinks the display.
 */
public final class ContactDpiAdapter {
    public static final int SRC_DPI = DisplayMetrics.DENSITY_DEVICE_STABLE;
    private static final float LARGE = 1.1f;
    private static final float HUGE = 1.2f;
    private static final float EXTRA_HUGE = 1.3f;

    private ContactDpiAdapter() {
    }

    public static int getRealDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * A size in pixels at the chosen density, brought back to the size it has at the stable one.
     */
    public static int getNewDpiFromDimen(int pixel) {
        return Math.round(pixel * (float) SRC_DPI / getRealDpi());
    }

    /** The height of the action bar of the theme. */
    public static int getActionbarHeight(Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return android.util.TypedValue.complexToDimensionPixelSize(value.data,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static float getDisplayScale() {
        return (float) getRealDpi() / SRC_DPI;
    }

    public static boolean isLargeOrMoreDisplay() {
        return getDisplayScale() >= LARGE;
    }

    public static boolean isHugeOrMoreDisplay() {
        return getDisplayScale() >= HUGE;
    }

    public static boolean isExtraHugeDisplay() {
        return getDisplayScale() >= EXTRA_HUGE;
    }
}
