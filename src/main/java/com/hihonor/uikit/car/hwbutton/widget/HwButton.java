/*
 * Car variant of the base button that paints its own focus outline as a foreground and stops the
 * parent from clipping it. The outline is built once during construction, and each attach to a
 * window then turns off clipping on the direct parent.
 */
package com.hihonor.uikit.car.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.hihonor.contacts.standardlib.widget.HwOutlineDrawable;
import com.hihonor.uikit.hwbutton.R;

public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    /**
     * Acts only on the immediate parent; a null or non-ViewGroup parent fails the instanceof check
     * and is left alone.
     */
    private void disableViewClipChildren(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;

            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }

    /**
     * Turns off the platform default focus highlight so that only this outline marks focus.
     */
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
        // Runs here rather than in the constructor because getParent() is still null until the
        // view is added to a parent.
        disableViewClipChildren(getParent());
    }

    public HwButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwButtonStyle);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusDrawable(context);
    }
}
