/*
 * Decides whether a bottom blur container counts as empty under gesture navigation, which together
 * with two enable flags gates a transparent navigation bar. calculateChildState inspects the
 * container's children by measured height, so it belongs after measurement, then combines that
 * with system Secure settings and the taskbar state into emptyView, recording in viewStateChanged
 * whether the result differs from before. markViewStateChanged reads and replaces that change
 * flag, and isSatisfyTransparentNav reads the stored state. The static navigation-mode checks fall
 * back to a framework integer resource when the Secure settings do not decide.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * 导航栏状态帮助类.
 *
 */
class NavBarStateHelper {
    /**
     * Only isSatisfyTransparentNav reads this. It requires this flag, transparentNavEnabled and
     * emptyView to be true.
     */
    private boolean useTransparentNav;

    /**
     * Defaults to true, so only setTransparentNavEnabled(false) can veto the transparent bar.
     */
    private boolean transparentNavEnabled = true;

    /**
     * Stays false until calculateChildState finds an empty container with gesture navigation on
     * and the taskbar not pinned.
     */
    private boolean emptyView = false;

    /**
     * Set by each update to whether emptyView changed; markViewStateChanged returns and overwrites
     * it.
     */
    private boolean viewStateChanged = false;

    private Context context;

    public NavBarStateHelper(Context context, boolean enable) {
        this.context = context;
        this.useTransparentNav = enable;
    }

    public void setTransparentNavEnabled(boolean transparentNavEnabled) {
        this.transparentNavEnabled = transparentNavEnabled;
    }

    /**
     * 判断是否满足透明导航栏.
     *
     * @return 是否满足透明导航栏
     */
    public boolean isSatisfyTransparentNav() {
        HnLogger.debug("YoYoBysideHelper", "isSatisfyTransparentNav: mUseTransparentNav " + useTransparentNav
                + ", mIsEmptyView " + emptyView);
        return useTransparentNav && transparentNavEnabled && emptyView;
    }

    /**
     * 计算子View状态.
     *
     * @param view view
     */
    public void calculateChildState(HnBlurBottomContainer view) {
        if (view == null) {
            return;
        }
        int count = view.getChildCount();
        boolean isEmptyView;
        // A container with no children is empty without checking anything else.
        if (count == 0) {
            isEmptyView = true;
        } else {
            isEmptyView = isLocalEmpty(view, count);
        }
        updateGesNavAndViewState(isEmptyView, count);
    }

    /**
     * 如果view状态发生改变打印日志.
     *
     * @param emptyView emptyView
     * @return 之前的view状态是否发生改变
     */
    boolean markViewStateChanged(boolean emptyView) {
        // Returns the flag's previous value and stores the argument in its place. Example: after
        // an update sets it to true, a call with false returns true and clears it, and a following
        // call returns false.
        if (this.viewStateChanged) {
            this.viewStateChanged = emptyView;
            HnLogger.info("YoYoBysideHelper", "mViewStateHasChanged is " + emptyView + ", return true");
            return true;
        }
        this.viewStateChanged = emptyView;
        return false;
    }

    private static boolean isGestureNavSetting(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0) == 1;
    }

    /**
     * 查看设置项的隐藏条是否设置为开.
     *
     * @param context context
     * @return 是否开启隐藏条
     */
    private static boolean isDisplayIndicatorOn(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "display_indicator", 0) == 1;
    }

    /**
     * 判断是否是手势导航.
     *
     * @param context context.
     * @return 是否是手势导航
     */
    public static boolean isGestureNavEnabled(Context context) {
        // Both Secure settings at 1 decide gesture mode directly; otherwise the framework mode
        // value must be 2. A null context makes both settings read false and the mode -1, so the
        // result is false.
        if (isGestureNavSetting(context) && isDisplayIndicatorOn(context)) {
            return true;
        }
        return getNavBarInteractionMode(context) == 2;
    }

    /**
     * 是否打开模拟隐藏导航条.
     *
     * @param context context
     * @return 是否关闭导航条
     */
    public static boolean isHideNavBarMode(Context context) {
        // Gesture setting on with the indicator off counts as hidden mode; otherwise the framework
        // mode value must be 1.
        if (isGestureNavSetting(context) && !isDisplayIndicatorOn(context)) {
            return true;
        }
        return getNavBarInteractionMode(context) == 1;
    }

    private boolean isLocalEmpty(HnBlurBottomContainer view, int count) {
        int height;
        int visibility;
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            if (child == null) {
                continue;
            }
            visibility = child.getVisibility();
            height = child.getMeasuredHeight();

            // Only a child that is not GONE and has a non-zero measured height counts as content,
            // so an INVISIBLE child with height still makes the container non-empty; null children
            // are skipped.
            if (visibility == View.GONE || height == 0) {
                continue;
            }
            HnLogger.info("YoYoBysideHelper", "calculateChildState, visibility "
                    + visibility + ", measureHeight " + height);
            return false;
        }
        return true;
    }

    private void updateGesNavAndViewState(boolean isEmptyView, int count) {
        boolean isGesEnable = isGestureNavEnabled(context);
        boolean isTaskBarEnable = isTaskbarEffectivePinned(context);
        // The change flag is computed against the old emptyView before the next line overwrites
        // it; swapping the two lines would always yield false.
        viewStateChanged = emptyView != (isEmptyView && isGesEnable && !isTaskBarEnable);
        emptyView = isEmptyView && isGesEnable && !isTaskBarEnable;
        HnLogger.debug("YoYoBysideHelper", "updateGesNavAndViewState: isEmptyView is " + isEmptyView
                + ", isGesEnable " + isGesEnable + ", childCount " + count + ", changed "
                + viewStateChanged + " isNotShowDock : " + !isTaskBarEnable);
    }

    private boolean isTaskbarEffectivePinned(Context context) {
        // The Secure setting defaults to 0 when absent, which is not the pinned value 2.
        int status = Settings.Secure.getInt(context.getContentResolver(), "taskbar_effective_status", 0);
        HnLogger.debug("YoYoBysideHelper" , "isTaskbarEffectivePinned : " + status);
        int pinnedStatus = 2;
        return status == pinnedStatus;
    }

    /**
     * 获取当前系统是哪种导航模式.
     *
     * @param context context
     * @return 哪种导航模式
     */
    public static int getNavBarInteractionMode(Context context) {
        if (context == null) {
            return -1;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_hnNavBarInteractionMode", "integer", "android");
        // -1 is returned both here and for a null context, and it matches neither mode value
        // checked above.
        if (resourceId == 0) {
            // 没有检测到该属性，返回一个默认值
            return -1;
        }
        return resources.getInteger(resourceId);
    }
}
