/*
 * Applies a blur on/off choice through an IBlurView provider, building a new HnBlurSwitch from the
 * provider's grade and blur view on every call.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;

/**
 * 动态高斯的适配器.
 *
 */
public class DynamicBlurAdapter {
    Context context;

    IBlurView blurViewProvider;

    HnBlurSwitch blurSwitch;

    boolean viewBlurEnabled;

    public DynamicBlurAdapter(IBlurView blurViewProvider, Context context) {
        this.blurViewProvider = blurViewProvider;
        this.context = context;
    }

    /**
     * 设置是否开启模糊.
     *
     * @param viewBlurEnabled 是否开启模糊
     */
    public void setViewBlurEnable(boolean viewBlurEnabled) {
        // The previous switch is replaced on each call, and viewBlurEnabled is updated only after
        // onBlur returns.
        blurSwitch = blurViewProvider.createBlurSwitch(context, blurViewProvider.getBlurGrade(context),
                blurViewProvider.getBlurView());
        blurViewProvider.onBlur(blurSwitch, viewBlurEnabled);
        this.viewBlurEnabled = viewBlurEnabled;
    }
}
