/*
 * Shows the wrapped outline only while a separate focusable view has focus. Because the private
 * window-sensitivity flag is set only at its declaration, that view's window must also have focus.
 */
package com.hihonor.contacts.standardlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.O)
public class HwFocusedOutlineDrawable extends HwOutlineDrawable {
    private View mFocusView;
    private boolean mIsWindowFocusSensitive = true;

    public HwFocusedOutlineDrawable(Context context, Drawable drawable, View focuseableView,
            View drawView, boolean isOuterLine) {
        super(context, drawable, drawView, isOuterLine);
        mFocusView = focuseableView;
    }

    /**
     * Evaluated on every draw, so focus changes appear the next time the drawable is drawn.
     */
    @Override
    protected boolean isDrawOutline() {
        if (mIsWindowFocusSensitive) {
            return mFocusView.hasWindowFocus() && mFocusView.isFocused();
        } else {
            return mFocusView.isFocused();
        }
    }
}
