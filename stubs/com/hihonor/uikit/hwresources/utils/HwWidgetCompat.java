package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

/**
 * Stand-in for the UI kit's resource helper: wraps a context in the widget's theme unless the
 * caller's theme already sets the widget's style attribute.
 */
public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (defStyleAttr != 0) {
            TypedArray array = context.obtainStyledAttributes(new int[] {defStyleAttr});
            boolean hasStyle = array.hasValue(0);
            array.recycle();
            if (hasStyle) {
                return context;
            }
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
