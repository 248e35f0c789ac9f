/*
 * Forwards color queries to ImmersionStyle: the primary color for a Context, and a suggested
 * foreground style for a given color int.
 */
package com.android.contacts.hwsdk;

import android.content.Context;

import com.hihonor.android.immersion.ImmersionStyle;

public class ImmersionStyleF {
    private ImmersionStyleF() {
    }

    public static int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }

    public static int getSuggestionForgroundColorStyle(int color) {
        return ImmersionStyle.getSuggestionForgroundColorStyle(color);
    }
}
