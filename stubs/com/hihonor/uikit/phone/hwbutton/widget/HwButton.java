package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the UI kit's phone button: the kit's button stand-in; blur is not drawn here.
 */
public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    private boolean mViewBlurEnable;

    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewBlurEnable(boolean enable) {
        mViewBlurEnable = enable;
    }
}
