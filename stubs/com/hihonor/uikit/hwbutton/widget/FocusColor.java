package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in helper of the UI kit: the focus outline colour, the theme's colorAccent.
 */
public final class FocusColor {
    private FocusColor() {
    }

    public static int of(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        try {
            return array.getColor(0, 0xFF256FFF);
        } finally {
            array.recycle();
        }
    }
}
