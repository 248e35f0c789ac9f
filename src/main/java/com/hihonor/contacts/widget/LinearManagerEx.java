package com.hihonor.contacts.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.hap.notch.InsetsObserver;
import com.hihonor.contacts.R;

import java.util.Observable;
import java.util.Observer;

/**
 * A linear layout manager that keeps its items clear of the notch: each item laid out gets the
 * side insets of the list's InsetsObserver added to its own padding.
 */
public class LinearManagerEx extends LinearLayoutManager implements Observer {
    private final Rect mInset = new Rect();
    private InsetsObserver mInsetsObserver;

    public LinearManagerEx(Context context) {
        super(context);
    }

    public LinearManagerEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setInsetsObserver(InsetsObserver insetsObserver) {
        mInsetsObserver = insetsObserver;
        if (insetsObserver != null) {
            insetsObserver.addObserver(this);
        }
    }

    @Override
    public void addView(View child, int index) {
        applyNotchPadding(child);
        super.addView(child, index);
    }

    protected void applyNotchPadding(View child) {
        setPadding(child);
    }

    /**
     * Pads the view by the current insets, on top of the padding it had before the first call.
     */
    protected void setPadding(View view) {
        if (view == null || mInsetsObserver == null) {
            return;
        }
        mInsetsObserver.calcInset(mInset);
        Object tag = view.getTag(R.id.notch_base_padding);
        Rect base;
        if (tag instanceof Rect) {
            base = (Rect) tag;
        } else {
            base = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    view.getPaddingBottom());
            view.setTag(R.id.notch_base_padding, base);
        }
        view.setPadding(base.left + mInset.left, base.top, base.right + mInset.right, base.bottom);
    }

    @Override
    public void update(Observable observable, Object arg) {
        requestLayout();
    }
}
