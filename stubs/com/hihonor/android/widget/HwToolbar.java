// Stand-in for the phone maker's framework class com.hihonor.android.widget.HwToolbar (not served anywhere).
package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

/** The maker's tool bar: a Toolbar with an optional icon button at its end. */
public class HwToolbar extends Toolbar {
    private ImageButton mEndIcon;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the icon with its listener at the end, or hides it. */
    public void setEndIcon(boolean show, Drawable icon, View.OnClickListener listener) {
        if (mEndIcon == null) {
            if (!show) {
                return;
            }
            mEndIcon = new ImageButton(getContext());
            mEndIcon.setBackground(null);
            addView(mEndIcon, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        mEndIcon.setImageDrawable(icon);
        mEndIcon.setOnClickListener(listener);
        mEndIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ImageButton getEndIcon() {
        return mEndIcon;
    }
}
