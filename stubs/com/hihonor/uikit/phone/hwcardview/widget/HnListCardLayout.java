package com.hihonor.uikit.phone.hwcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the UI kit's list card layout: a vertical LinearLayout.
 */
public class HnListCardLayout extends LinearLayout {
    public HnListCardLayout(Context context) {
        this(context, null);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
