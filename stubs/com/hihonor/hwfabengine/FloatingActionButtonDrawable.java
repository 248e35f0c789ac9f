// Stand-in for the UI kit's floating-action-button animation engine (com.hihonor.hwfabengine, not
// served anywhere): the button's icon; the press animation is not played.
package com.hihonor.hwfabengine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class FloatingActionButtonDrawable extends DrawableWrapper {
    private FloatingActionButtonAnimatorItem mAnimatorItem;

    public FloatingActionButtonDrawable(Context context, Drawable icon) {
        super(icon);
    }

    public void setFloatingActionButtonAnimatorItem(FloatingActionButtonAnimatorItem item) {
        mAnimatorItem = item;
    }
}
