package com.hihonor.cspcommon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.contacts.R;

/**
 * View helpers of the contacts screens: the dial pad's ViewUtil (pressed-state icons) plus
 * visibility, click listeners and the select-all / select-none menu icons.
 */
public class ViewUtil extends com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil {
    /** Does nothing for a missing view. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static Drawable getSelectAllItemIcon(Context context) {
        return context.getDrawable(R.drawable.ic_menu_select_all);
    }

    public static Drawable getSelectNoneItemIcon(Context context) {
        return context.getDrawable(R.drawable.ic_menu_select_none);
    }
}
