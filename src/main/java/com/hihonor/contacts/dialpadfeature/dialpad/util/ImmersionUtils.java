/*
 * Reads theme colors and screen geometry for immersive layouts, and each helper returns a fallback
 * value instead of failing on null input. The color path runs getImmersionStyle → getPrimaryColor
 * → getSuggestionForgroundColorStyle, with -999 passed along as the marker for no color. Status
 * bar height comes from the platform dimension when one exists, and makeRoomForAppbar uses it as
 * the app bar's top margin.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.fragment.app.Fragment;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.dialpadfeature.R;
import com.android.contacts.hwsdk.ImmersionStyleF;

/**
 * 沉浸式工具类
 */
public class ImmersionUtils {
    // The tint property is still read, but the 9.1 status/navigation style is always on.
    private static final boolean IS_9_1_STATUS_NAVIGATION =
            SystemPropertiesEx.getBoolean("msc.config.tint", false) || true;

    /**
     * Holds the most recent primary color, starting at -1 until the first call with a non-null
     * context.
     */
    private static int sPrimaryColor = -1;

    public static int getPrimaryColor(Context context) {
        if (context == null) {
            return -999;
        }

        sPrimaryColor = ImmersionStyleF.getPrimaryColor(context);
        return sPrimaryColor;
    }

    public static int getSuggestionForgroundColorStyle(int primaryColor) {
        // -999 here comes from getPrimaryColor when the context was null, and it is passed through
        // instead of being handed to ImmersionStyleF.
        if (primaryColor == -999) {
            return -999;
        }

        return ImmersionStyleF.getSuggestionForgroundColorStyle(primaryColor);
    }

    public static int getImmersionStyle(Context context) {
        if (context == null) {
            // A null context yields -1 here, not -999, so the sentinel a caller sees depends on
            // which method it calls.
            return -1;
        }
        return getSuggestionForgroundColorStyle(getPrimaryColor(context));
    }

    public static int getControlColor(Resources resources) {
        if (resources == null) {
            return 0;
        }
        // Looks up the color by name at run time in the androidhnext package. getIdentifier
        // returns 0 when that resource is absent, and then 0 is returned as the color.
        int colorResId = resources.getIdentifier("colorful_magic", "color", "androidhnext");
        if (colorResId != 0) {
            return resources.getColor(colorResId);
        } else {
            return 0;
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Prefers the framework's own status_bar_height dimension. The bundled R.dimen value is
        // used only when that lookup returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }

    public static int getStatusBarHeight(Fragment fragment) {
        if (fragment == null) {
            return 0;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return 0;
        }
        return getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return getStatusBarHeight((Context) activity);
    }

    /**
     * 安排用于基于片段的用户界面的appbar，以避免文本与状态栏重叠.
     */
    public static void makeRoomForAppbar(Fragment fragment, ViewGroup appbar) {
        // Logs and returns with no change when either argument is null.
        if (fragment == null || appbar == null) {
            HwLog.w("ImmersionUtils", false, "Failed to make room for appbar.");
            return;
        }

        ViewGroup.LayoutParams lp = appbar.getLayoutParams();

        // Only margin-capable layout params can carry the offset, so any other params type leaves
        // the app bar as it is.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = getStatusBarHeight(fragment);
            // Setting the params again makes the view request a new layout, so the new margin
            // takes effect.
            appbar.setLayoutParams(mlp);
        }
    }

    public static int getScreenSize(Context context, boolean isWidth) {
        if (context == null) {
            HwLog.w("ImmersionUtils", false, "getScreenSize context is null");
            return 0;
        }
        Object wmObject = context.getSystemService(Context.WINDOW_SERVICE);
        if (wmObject instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) wmObject;
            // The maximum window metrics give the full bounds the window could occupy, not its
            // current size in multi-window mode. For example, a 1080×2400 bounds rect returns 1080
            // for width and 2400 for height.
            WindowMetrics metrics = windowManager.getMaximumWindowMetrics();
            Rect rect = metrics.getBounds();
            if (isWidth) {
                return rect.width();
            }
            return rect.height();
        }
        HwLog.w("ImmersionUtils", false, "getScreenSize is not WindowManager");
        return 0;
    }
}
