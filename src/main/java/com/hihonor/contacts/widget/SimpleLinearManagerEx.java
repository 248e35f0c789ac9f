/*
 * A LinearManagerEx whose notch padding goes through setPadding to every direct child of an item
 * view. An item view that is not a ViewGroup gets no padding here.
 */
package com.hihonor.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.contacts.standardlib.util.TypeUtils;

/**
 * Simple linear layout manager.
 */
public class SimpleLinearManagerEx extends LinearManagerEx {
    public SimpleLinearManagerEx(Context context) {
        super(context);
    }

    public SimpleLinearManagerEx(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void applyNotchPadding(View child) {
        // A leaf view fails the cast and returns at once, and the item view itself is never padded
        // by this override.
        ViewGroup layout = TypeUtils.cast(ViewGroup.class, child);
        if (layout == null) {
            return;
        }
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            setPadding(view);
        }
    }
}
