/*
 * Car progress bar that adds nothing to the base class and offers only the constructor used for
 * XML inflation.
 */
package com.hihonor.uikit.car.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * component: progressBar
 */
public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
