package com.hihonor.contact.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;

/**
 * Window modes of the app: floating (free-form) window, the maker's multi-window, split screen.
 */
public final class MultiWindowUtils {
    private MultiWindowUtils() {
    }

    public static boolean isInHwFreeFormMode(Activity activity) {
        return AppSplitScreenUtils.isFreedomWindowMode(activity);
    }

    public static boolean isInMultiWindowMode() {
        return HwMultiWindowEx.isInMultiWindowMode();
    }

    /**
     * Split screen on a phone (a tablet keeps its full layout in split screen).
     */
    public static boolean isPhoneAndInSplitScreenMode(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().smallestScreenWidthDp < 600
                && AppSplitScreenUtils.isInSplitScreenMode(activity);
    }

    /**
     * Height of the menu bar that split screen puts at the bottom: the action bar size, 0 when
     * not in split screen.
     */
    public static int getSplitMenuHeight(Context context) {
        if (!(context instanceof Activity) || !isPhoneAndInSplitScreenMode((Activity) context)) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        try {
            return array.getDimensionPixelSize(0, 0);
        } finally {
            array.recycle();
        }
    }
}
