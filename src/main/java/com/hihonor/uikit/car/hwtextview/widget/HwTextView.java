/*
 * Car text view that adds no behavior of its own; its two constructors forward straight to the
 * base text view.
 */
package com.hihonor.uikit.car.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * component: TextView
 */
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
