package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the UI kit's blurred bottom container: a FrameLayout that, after each layout, lets
 * its NavBarStateHelper work out whether the navigation bar may be transparent (no blur drawn).
 */
public class HnBlurBottomContainer extends FrameLayout {
    private final NavBarStateHelper mNavBarStateHelper;

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNavBarStateHelper = new NavBarStateHelper(context, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mNavBarStateHelper.calculateChildState(this);
    }

    public boolean isTransparentNav() {
        return mNavBarStateHelper.isSatisfyTransparentNav();
    }
}
