/*
 * Car image view that only reports its own class name as the widget name.
 */
package com.hihonor.uikit.car.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    @Override
    public String getHonorWidgetName() {
        // The simple name resolves to this car class, not the superclass.
        return HwImageView.class.getName();
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
