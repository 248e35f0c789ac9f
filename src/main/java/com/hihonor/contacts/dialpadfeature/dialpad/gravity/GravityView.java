package com.hihonor.contacts.dialpadfeature.dialpad.gravity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the keys that slides left or right in one-hand mode.
 */
public class GravityView extends FrameLayout {
    public GravityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
