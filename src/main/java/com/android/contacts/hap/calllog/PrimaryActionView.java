package com.android.contacts.hap.calllog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.hihonor.contacts.R;

import org.jetbrains.anko._LinearLayout;

/**
 * create the PrimaryActionView which is used for edge dialing protection when in transparent theme
 */
public class PrimaryActionView extends _LinearLayout {
    /**
     * Used as the margin on both edges. Example: 1080 px width and 48 px margin accept x from 48
     * to 1032 inclusive.
     */
    private final int mLeft;
    private int mRight;
    private boolean mIsEnableEdgeDialingProtection = true;

    /**
     * The constructor
     *
     * @param context The context which is used to get resources
     */
    public PrimaryActionView(Context context) {
        super(context);
        mLeft = context.getResources()
                .getDimensionPixelSize(R.dimen.call_log_divider_margin_start);
        mRight = context.getResources().getDisplayMetrics().widthPixels - mLeft;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display width changes with rotation, so the right bound is refreshed here.
        mRight = getContext().getResources().getDisplayMetrics().widthPixels - mLeft;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdgeDialingProtectionEnabled(event)) {
            // Consuming the event keeps the row from handling taps inside either edge strip.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * start or stop the edge dialing protection
     *
     * @param isEnableEdgeDialingProtection boolean to enable the edge dialing protection
     */
    public void enableEdgeDialingProtection(boolean isEnableEdgeDialingProtection) {
        mIsEnableEdgeDialingProtection = isEnableEdgeDialingProtection;
    }

    /**
     * Returns whether this event falls in a protected edge strip. It is always false while
     * protection is off. x is truncated to int before comparing.
     */
    private boolean isEdgeDialingProtectionEnabled(MotionEvent event) {
        if (!mIsEnableEdgeDialingProtection) {
            return false;
        }

        // get the x coordinate of the received MotionEvent
        int x = (int) event.getX();
        return x < mLeft || x > mRight;
    }
}
