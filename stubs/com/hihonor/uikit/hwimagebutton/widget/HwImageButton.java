package com.hihonor.uikit.hwimagebutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.hihonor.uikit.hwbutton.widget.FocusColor;

/**
 * Stand-in for the UI kit's image button: a plain ImageButton.
 */
public class HwImageButton extends ImageButton {
    public HwImageButton(Context context) {
        super(context);
    }

    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getFocusPathColor() {
        return FocusColor.of(getContext());
    }
}
