package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the UI kit's icon drawable loader: the resource's own drawable.
 */
public final class HnIconVectorDrawable {
    private HnIconVectorDrawable() {
    }

    public static Drawable create(Resources res, int resId, Resources.Theme theme) {
        return res.getDrawable(resId, theme);
    }
}
