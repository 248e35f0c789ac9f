/*
 * Wraps one tab indicator in a layout that stops focus from moving left out of the first tab.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorItemLayout extends LinearLayout {
    private int mTabIdx;

    public IndicatorItemLayout(Context context, int tabIdx) {
        super(context);
        mTabIdx = tabIdx;
    }

    @Override
    public View focusSearch(int direction) {
        // Null for FOCUS_LEFT on tab index 0 means no target is found, so focus stays on the first
        // tab.
        if (mTabIdx == 0 && direction == View.FOCUS_LEFT) {
            return null;
        }
        return super.focusSearch(direction);
    }
}
