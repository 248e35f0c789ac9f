// Stand-in for the phone maker's framework class com.hihonor.android.immersion.ImmersionStyle (not served anywhere).
package com.hihonor.android.immersion;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class ImmersionStyle {
    public static final int STYLE_DARK = 0;
    public static final int STYLE_LIGHT = 1;

    /** The theme's primary colour. */
    public static int getPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
        }
        return Color.WHITE;
    }

    /** Light foreground (1) on a dark colour, dark foreground (0) on a light one. */
    public static int getSuggestionForgroundColorStyle(int color) {
        return Color.luminance(color) < 0.5f ? STYLE_LIGHT : STYLE_DARK;
    }
}
