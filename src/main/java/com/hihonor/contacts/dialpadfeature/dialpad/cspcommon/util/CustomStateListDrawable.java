/*
 * Builds a StateListDrawable that shows the icon, or a copy at alpha 0x66 of 255 when disabled
 * and, if asked, when pressed.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * An icon that dims when pressed or disabled.
 */
public final class CustomStateListDrawable {
    private static final int DIMMED_ALPHA = 0x66;

    private CustomStateListDrawable() {
    }

    public static Drawable createStateDrawable(Context context, BitmapDrawable icon, boolean addPressed) {
        StateListDrawable states = new StateListDrawable();
        // mutate keeps the alpha change off the original icon, which shares the constant state.
        Drawable dimmed = icon.getConstantState().newDrawable(context.getResources()).mutate();
        dimmed.setAlpha(DIMMED_ALPHA);
        if (addPressed) {
            states.addState(new int[]{android.R.attr.state_pressed}, dimmed);
        }
        states.addState(new int[]{-android.R.attr.state_enabled}, dimmed);
        // The empty state set matches anything and earlier entries win, so it goes last.
        states.addState(new int[]{}, icon);
        return states;
    }
}
