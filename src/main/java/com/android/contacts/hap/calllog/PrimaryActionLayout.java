/*
 * Swallows touches whose x coordinate lies outside the band from 0 to the display width minus a
 * margin dimension, so presses near the edges never reach the normal LinearLayout touch handling.
 * The band is computed in init, and its right end is recomputed on configuration changes. Blocking
 * is on by default and can be switched with forceBlockEdgeTouching.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.hihonor.contacts.R;

public class PrimaryActionLayout extends LinearLayout {

    private boolean mIsBlockEdgeTouching = true;
    private int mLeft;
    private int mRight;
    private int mSecureEdgeSpace;

    public PrimaryActionLayout(Context context) {
        super(context);
        init(context);
    }

    public PrimaryActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrimaryActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSecureEdgeSpace = context.getResources()
                .getDimensionPixelSize(R.dimen.call_log_divider_margin_start);
        mLeft = 0;
        // For example, a 1080 px wide display with a 48 px margin gives mRight 1032, so any touch
        // with x above 1032 is swallowed.
        mRight = context.getResources().getDisplayMetrics().widthPixels - mSecureEdgeSpace;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display width changes with rotation, so only mRight is recomputed; the margin stays as
        // read in init.
        mRight = getContext().getResources().getDisplayMetrics().widthPixels - mSecureEdgeSpace;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdgeTouchingForceBlocked(event)) {
            // Returning true consumes the event, so the superclass never sees it and no press or
            // click is triggered.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void forceBlockEdgeTouching(boolean isBlock) {
        mIsBlockEdgeTouching = isBlock;
    }

    private boolean isEdgeTouchingForceBlocked(MotionEvent event) {
        if (!mIsBlockEdgeTouching) {
            return false;
        }

        int x = (int) event.getX();
        // With mLeft at 0, only negative x values are blocked on the left side.
        return x < mLeft || x > mRight;
    }
}
