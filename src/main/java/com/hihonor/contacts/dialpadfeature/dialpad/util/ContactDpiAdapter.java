package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Dialer sizes for the current display density. The dialer is laid out for the device's own
 * density; when the user picks another display size, sizes are scaled back to the device density.
 */
public final class ContactDpiAdapter {
    private static final int SRC_DPI = DisplayMetrics.DENSITY_DEVICE_STABLE;
    private static final float DIALER_MAX_DENSITY = 3.5f;

    private ContactDpiAdapter() {
    }

    public static int getRealDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static boolean isNotSrcDpi() {
        return getRealDpi() != SRC_DPI;
    }

    public static boolean isSmallOrSrcDpi() {
        return getRealDpi() <= SRC_DPI;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getDialerMaxDensity() {
        return DIALER_MAX_DENSITY;
    }

    private static float getScale() {
        return isNotSrcDpi() ? (float) SRC_DPI / getRealDpi() : 1.0f;
    }

    public static int getDialerPixelFromId(int dimenId, Context context) {
        return Math.round(context.getResources().getDimensionPixelSize(dimenId) * getScale());
    }

    public static int getDialerPixelFromValue(int pixel, Context context) {
        return Math.round(pixel * getScale());
    }

    /**
     * The size of dimenId as it would be at the dialer's maximum density, when dpi is above it.
     */
    public static float getDialerPixelMaxFromId(int dimenId, Context context, float dpi) {
        float size = context.getResources().getDimensionPixelSize(dimenId);
        return dpi > DIALER_MAX_DENSITY ? size * DIALER_MAX_DENSITY / dpi : size;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenSize(Context context, boolean isWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }
}
