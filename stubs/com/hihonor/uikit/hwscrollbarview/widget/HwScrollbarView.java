package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the UI kit's fast-scroll bar: a view bound to a list; it draws nothing, the
 * list's own scroll bar shows the position.
 */
public class HwScrollbarView extends View {
    private View mScrollableView;

    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void bind(View scrollableView) {
        mScrollableView = scrollableView;
        scrollableView.setVerticalScrollBarEnabled(true);
    }

    public View getScrollableView() {
        return mScrollableView;
    }
}
