// Stand-in for the phone maker's framework class com.hihonor.android.widget.ActionBarEx (not served anywhere).
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toolbar;

/** Custom start (navigation) and end icons of the action bar; isNeedCustom false leaves the default. */
public class ActionBarEx {
    public static void setStartIcon(ActionBar bar, boolean isNeedCustom, Drawable icon, View.OnClickListener listener) {
        if (bar != null && isNeedCustom) {
            bar.setHomeAsUpIndicator(icon);
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setStartIcon(ActionBar bar, Toolbar toolbar, boolean isNeedCustom, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            setStartIcon(bar, isNeedCustom, icon, listener);
        } else if (isNeedCustom) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    public static void setEndIcon(ActionBar bar, boolean isNeedCustom, Drawable icon, View.OnClickListener listener) {
    }

    public static void setEndIcon(ActionBar bar, Toolbar toolbar, boolean isNeedCustom, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar instanceof HwToolbar) {
            ((HwToolbar) toolbar).setEndIcon(isNeedCustom, icon, listener);
        }
    }

    public static void setEditPositiveEnabled(Toolbar toolbar, boolean enabled) {
        if (toolbar instanceof HwToolbar && ((HwToolbar) toolbar).getEndIcon() != null) {
            ((HwToolbar) toolbar).getEndIcon().setEnabled(enabled);
        }
    }

    /** A phone has no split action bar. */
    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable background) {
    }

    /** The blur behind the overflow menu; no blur here. */
    public static void setDropdownBlurEnabled(Toolbar toolbar, boolean enabled) {
    }
}
