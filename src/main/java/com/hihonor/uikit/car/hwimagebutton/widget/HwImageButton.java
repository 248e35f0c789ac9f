/*
 * Car variant of the base image button with the same focus handling as the car button: an outline
 * foreground set up at construction, and clipping turned off on the direct parent at each attach.
 */
package com.hihonor.uikit.car.hwimagebutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.hihonor.contacts.standardlib.widget.HwOutlineDrawable;
import com.hihonor.uikit.hwimagebutton.R;

/**
 * component: ImageButton
 */
public class HwImageButton extends com.hihonor.uikit.hwimagebutton.widget.HwImageButton {
    /**
     * Code-created buttons pass null attributes, so the chain runs from (context) to (context,
     * null) to the three-argument form, with hwImageButtonStyle as the default style.
     */
    public HwImageButton(Context context) {
        this(context, null);
    }

    private void setFocusDrawable(Context context) {
        HwOutlineDrawable foreground = new HwFocusedOutlineDrawable(context, null, this,
                this, true);
        foreground.setOutlineColor(getFocusPathColor());
        setDefaultFocusHighlightEnabled(false);
        setForeground(foreground);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        disableViewClipChildren(getParent());
    }

    public HwImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwImageButtonStyle);
    }

    public HwImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called after super so the base class is fully built before getFocusPathColor is read.
        setFocusDrawable(context);
    }

    /**
     * Only the immediate parent changes; a null or non-ViewGroup parent falls through untouched.
     */
    private void disableViewClipChildren(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;

            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }
}
