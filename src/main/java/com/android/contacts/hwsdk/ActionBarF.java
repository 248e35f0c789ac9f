/*
 * Forwards action bar and toolbar customization calls to ActionBarEx through static methods, so
 * the class holds no state and each call is independent. The icon setters come in pairs: one acts
 * on the ActionBar alone and one also takes an HwToolbar, and each passes the custom flag,
 * drawable and click listener through unchanged.
 */
package com.android.contacts.hwsdk;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;

public class ActionBarF {
    /**
     * Private, so the class is used only through its static methods.
     */
    private ActionBarF() {
    }

    public static void setStartIcon(ActionBar actionBar, boolean isNeedCustom, Drawable navIcon,
            View.OnClickListener listener) {
        ActionBarEx.setStartIcon(actionBar, isNeedCustom, navIcon, listener);
    }

    public static void setStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean isNeedCustom,
            Drawable navIcon, View.OnClickListener listener) {
        ActionBarEx.setStartIcon(actionBar, toolbar, isNeedCustom, navIcon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean isNeedCustom, Drawable navIcon,
            View.OnClickListener listener) {
        ActionBarEx.setEndIcon(actionBar, isNeedCustom, navIcon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, HwToolbar toolbar, boolean isNeedCustom,
            Drawable navIcon, View.OnClickListener listener) {
        ActionBarEx.setEndIcon(actionBar, toolbar, isNeedCustom, navIcon, listener);
    }

    public static void setEditPositiveEnabled(HwToolbar toolbar, boolean isEnable) {
        ActionBarEx.setEditPositiveEnabled(toolbar, isEnable);
    }

    /**
     * The int goes to the ColorDrawable constructor, which reads it as an ARGB color value. A null
     * toolbar makes the whole call a no-op.
     */
    public static void setSplitBackgroundDrawable(HwToolbar toolbar, int backgroundId) {
        if (toolbar != null) {
            ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(backgroundId));
        }
    }

}
