/*
 * Chooses light or dark foregrounds for the status bar, tool bar, images and text from the theme's
 * primary colour. getImmersionStyle asks ImmersionStyleF which foreground style suits that colour.
 * The other methods compare the answer with STYLE_LIGHT to pick an image, a text colour or the
 * light-status-bar flag. setImmersive and makeToolbarImmersive make the status bar transparent,
 * then set or clear SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the icons contrast with what lies beneath.
 */
package com.android.contacts.hap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.contacts.hwsdk.ImmersionStyleF;

/**
 * Immersive status bar and tool bar of the contacts screens, following the theme's primary colour.
 */
public class ImmersionUtils {
    /**
     * Immersion style whose suggested foreground is dark (a light background).
     */
    private static final int STYLE_LIGHT = 1;

    public static int getImmersionStyle(Context context) {
        if (context == null) {
            // -1 never equals STYLE_LIGHT, so a null context sends callers to the dark choices.
            return -1;
        }
        return ImmersionStyleF.getSuggestionForgroundColorStyle(ImmersionStyleF.getPrimaryColor(context));
    }

    public static int getImmersionImageId(Context context, int lightResId, int darkResId) {
        // The light style picks lightResId; any other style, including -1, picks darkResId.
        return getImmersionStyle(context) == STYLE_LIGHT ? lightResId : darkResId;
    }

    public static void setTextViewOrEditViewImmersionColorLight(Context context, TextView view, boolean isLight) {
        if (context == null || view == null) {
            return;
        }
        // isLight forces black text whatever the style. Otherwise the text is black only on the
        // light style and white on all others.
        boolean isLightStyle = isLight || getImmersionStyle(context) == STYLE_LIGHT;
        view.setTextColor(isLightStyle ? Color.BLACK : Color.WHITE);
    }

    public static int getControlColor(Resources resources) {
        if (resources == null) {
            return 0;
        }
        // Looks the colour up by name in another package at run time. The result is 0 when
        // resources are null or no such colour exists.
        int colorResId = resources.getIdentifier("colorful_magic", "color", "androidhnext");
        return colorResId != 0 ? resources.getColor(colorResId, null) : 0;
    }

    /**
     * Returns the system UI flags that give dark status bar icons on a light immersion style.
     */
    public static int adjustLightStyle(Activity activity, int systemUiVisibility) {
        // OR adds the flag, and AND with its complement clears it; both leave all other bits as
        // they were. A null activity clears the flag.
        if (activity != null && getImmersionStyle(activity) == STYLE_LIGHT) {
            return systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    public static void setImmersive(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(adjustLightStyle(activity, decor.getSystemUiVisibility()));
    }

    public static void makeToolbarImmersive(Activity activity) {
        makeToolbarImmersive(activity, getImmersionStyle(activity) == STYLE_LIGHT);
    }

    public static void makeToolbarImmersive(Activity activity, boolean isLight) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        // Clearing FLAG_FULLSCREEN brings the status bar back before it is made transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * In the special landscape mode the status bar is hidden; otherwise the tool bar is immersive.
     */
    public static void makeToolbarImmersiveSpecialLand(Activity activity, boolean isLandSpecial) {
        // When isLandSpecial is true, this method changes nothing.
        if (!isLandSpecial) {
            makeToolbarImmersive(activity);
        }
    }
}
