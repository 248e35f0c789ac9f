package com.android.contacts.editor;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Layout helpers of the editor-style screens.
 */
public class ContactEditorUtils {
    private ContactEditorUtils() {
    }

    /**
     * Keeps a full-width view clear of the display cutout: in landscape its side margins are the
     * cutout's safe insets, in portrait none.
     */
    public static void setViewMargin(Activity activity, View view, int orientation) {
        if (activity == null || view == null
                || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int left = 0;
        int right = 0;
        WindowInsets insets = view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && cutout != null) {
            left = cutout.getSafeInsetLeft();
            right = cutout.getSafeInsetRight();
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        view.setLayoutParams(params);
    }
}
