package com.hihonor.contacts.dialpadfeature.dialpad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header of the dial pad that holds the digits field and the number location.
 */
public class DialpadHeaderLayout extends LinearLayout {
    public DialpadHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
