/*
 * Finds and caches the external display whose id is published in the system property
 * mscw.pc.casting.displayid, and builds a Context bound to that display. It also sizes the dial
 * pad container from the current screen width. The display lookup and getCarModeContext share the
 * cached sCarDisplay, which stays set until resetCarDisplay clears it. sIsLand simply holds
 * whatever setIsLand last passed, and setHideOverlayWindows asks the activity's window to hide
 * overlay windows.
 */
package com.hihonor.carcontact.common;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Optional;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils ";
    /**
     * Cached only after a successful lookup, so a failed lookup retries on the next call. Once
     * set, it is returned without rereading the property until resetCarDisplay runs.
     */
    private static Display sCarDisplay;
    private static boolean sIsLand;
    private static final int FULL_HD_WIDTH = 1728;
    // 屏幕宽度每减少1像素拨号盘占比的减少量
    private static final float DIAL_PAD_RATIO_STEP = 5.4253484e-05f;
    // figma对应屏幕比例拨号盘最大占比
    private static final float FIGMA_DIAL_PAD_MAX_RATIO = 0.42708334f;
    // figma对应屏幕比例拨号盘最小占比
    private static final float FIGMA_DIAL_PAD_MIN_RATIO = 0.375f;

    /**
     * getCarDisplay
     *
     * @param context context
     * @return Optional
     */
    public static Optional<Display> getCarDisplay(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getPCDisplay context == null");
            return Optional.empty();
        }

        if (sCarDisplay != null) {
            LogUtils.i(TAG, "getPCDisplay mPCDisplay = " + sCarDisplay);
            return Optional.of(sCarDisplay);
        }
        Object service = context.getSystemService(Context.DISPLAY_SERVICE);
        DisplayManager displayManager = service instanceof DisplayManager
                ? (DisplayManager) service : null;
        if (displayManager == null) {
            LogUtils.w(TAG, "DisplayManager is null");
            return Optional.empty();
        }
        // -1 is the default when the property is unset. Both -1 and 0, the main screen, are
        // rejected, so only a secondary display can be returned.
        int pcDisplayId = SystemPropertiesEx.getInt("mscw.pc.casting.displayid", -1);
        LogUtils.i(TAG, "pc displayid get:" + pcDisplayId);
        Display display = null;
        if (pcDisplayId != -1 && pcDisplayId != 0) { // 0:主屏
            display = displayManager.getDisplay(pcDisplayId);
        }
        if (display != null) {
            sCarDisplay = display;
            LogUtils.i(TAG, "getPCDisplay display = " + display);
        }
        return Optional.ofNullable(display);
    }

    /**
     * resetCarDisplay
     *
     */
    public static void resetCarDisplay() {
        sCarDisplay = null;
    }

    /**
     * getCarModeContext
     *
     * @param context context
     * @return Optional<Context>
     */
    public static Optional<Context> getCarModeContext(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Optional<Display> pcDisplay = getCarDisplay(context);
        if (pcDisplay.isPresent()) {
            // The returned Context uses the car display's metrics and configuration; the result is
            // empty whenever getCarDisplay finds no display.
            return Optional.ofNullable(context.createDisplayContext(pcDisplay.get()));
        }
        return Optional.empty();
    }

    /**
     * getDisplayMetrics
     *
     * @param context context
     * @return Optional<DisplayMetrics>
     */
    public static Optional<DisplayMetrics> getDisplayMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            LogUtils.w(TAG, "getDisplayMetrics return");
            return Optional.empty();
        }

        return Optional.of(context.getResources().getDisplayMetrics());
    }

    /**
     * setDialPadMarginEnd
     *
     * @param context   context
     * @param container container
     */
    public static void setDialPadMarginEnd(Context context, View container) {
        if (context == null || container == null) {
            LogUtils.w(TAG, "setDialPadMarginEnd container or context is null.");
            return;
        }
        Optional<DisplayMetrics> displayMetrics = getDisplayMetrics(context);
        if (!displayMetrics.isPresent()) {
            LogUtils.w(TAG, "setDialPadMarginEnd displayMetrics is null.");
            return;
        }
        int screenWidthPx = displayMetrics.get().widthPixels;
        // The ratio is linear in width: it falls by DIAL_PAD_RATIO_STEP per pixel below 1728 and
        // is then clamped to 0.375 through 0.42708334. Example: width 1200 gives 0.42708334 - 528
        // × 0.0000542535 ≈ 0.3984375, which is 478 px after rounding, and 1728 gives 738 px. The
        // minimum ratio is reached near 768 px wide, and widths above 1728 stay at the maximum
        // ratio, so 1920 gives 820 px.
        float containerMarginRatio = FIGMA_DIAL_PAD_MAX_RATIO
                - DIAL_PAD_RATIO_STEP * (FULL_HD_WIDTH - screenWidthPx);
        if (containerMarginRatio > FIGMA_DIAL_PAD_MAX_RATIO) {
            containerMarginRatio = FIGMA_DIAL_PAD_MAX_RATIO;
        }
        if (containerMarginRatio < FIGMA_DIAL_PAD_MIN_RATIO) {
            containerMarginRatio = FIGMA_DIAL_PAD_MIN_RATIO;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel for positive widths. The result
        // replaces the container's layout width, not a margin.
        int viewWidth = (int) (containerMarginRatio * screenWidthPx + 0.5f);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = viewWidth;
        container.setLayoutParams(layoutParams);
    }

    /**
     * setIsLand
     *
     * @param isLand isLand
     */
    public static void setIsLand(boolean isLand) {
        sIsLand = isLand;
    }

    /**
     * isLand
     *
     * @return boolean
     */
    public static boolean isLand() {
        return sIsLand;
    }

    /**
     * setHideOverlayWindows
     *
     * @param activity activity
     */
    public static void setHideOverlayWindows(Activity activity) {
        if (activity == null) {
            LogUtils.e(TAG, "activity is null!");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // 无权限时该接口会抛出SecurityException
        try {
            window.setHideOverlayWindows(true);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "setHideOverlayWindows SecurityException, permission denied");
        }
    }
}
