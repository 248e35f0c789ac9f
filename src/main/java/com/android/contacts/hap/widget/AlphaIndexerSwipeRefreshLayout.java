package com.android.contacts.hap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

/**
 * Does not intercept touch events whose points are within the region of the
 * alpha scroller of the bound list.
 *
 */
public class AlphaIndexerSwipeRefreshLayout extends HwSwipeRefreshLayout {
    private AlphaIndexerPinnedHeaderRecyclerView mAlphaIndexerPinnedHeaderRecyclerView;

    public AlphaIndexerSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public AlphaIndexerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaIndexerSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While collapse is disabled, ancestors are asked on every call not to intercept.
        if (CommonUtilMethods.isDisableCollapse()) {
            requestDisallowInterceptTouchEvent(true);
        }
        // Only the x coordinate is tested. Touches in the scroller's column go to the list, so
        // fast-scroll drags do not start a refresh.
        if (mAlphaIndexerPinnedHeaderRecyclerView != null
                && mAlphaIndexerPinnedHeaderRecyclerView
                .isPointInsideAlphaScroller(event.getX())) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Binds the list whose alpha scroller region is excluded from interception.
     *
     * @param index
     *            the list to bind
     */
    public void bindAlphaIndexerRecyclerView(AlphaIndexerPinnedHeaderRecyclerView index) {
        mAlphaIndexerPinnedHeaderRecyclerView = index;
    }
}
