/*
 * Converts dp to pixels with the display density, and exposes that density and BarUtils' status
 * bar height.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return BarUtils.getStatusBarHeight(context);
    }

    /**
     * @return the device pixel ratio (pixels per dp)
     */
    public static float getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
