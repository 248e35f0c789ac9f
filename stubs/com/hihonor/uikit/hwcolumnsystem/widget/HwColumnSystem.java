package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the UI kit's column grid: the screen width split into 4 columns (8 at 600dp and
 * up, 12 at 840dp and up) with 24dp margins and gutters.
 */
public class HwColumnSystem {
    private static final float MARGIN_DP = 24f;
    private static final float GUTTER_DP = 24f;

    private final float mMargin;
    private final float mGutter;
    private final float mSingleColumnWidth;

    public HwColumnSystem(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        int columns = widthDp >= 840 ? 12 : (widthDp >= 600 ? 8 : 4);
        mMargin = MARGIN_DP * metrics.density;
        mGutter = GUTTER_DP * metrics.density;
        mSingleColumnWidth = (metrics.widthPixels - 2 * mMargin - (columns - 1) * mGutter) / columns;
    }

    public float getSingleColumnWidth() {
        return mSingleColumnWidth;
    }

    public float getGutter() {
        return mGutter;
    }

    public float getMargin() {
        return mMargin;
    }
}
