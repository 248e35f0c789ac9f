/*
 * Builds its children in code: a left pane, a split line anchored to its right, and a right
 * container anchored to the right of the line that holds the right pane with a blur layer stacked
 * on top. HwFragmentContainer feeds it state through the package-private setters, and refresh
 * turns that state into the left pane's width and each child's visibility. The setters only store
 * values, so nothing changes on screen until refresh runs, which the layout also posts by itself
 * after a width change.
 */
package com.hihonor.contacts.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * A two-column layout: a left pane, a split line and a right pane with a blur layer above it. The
 * left pane takes the display rate of the width; with one column only the selected pane shows.
 */
public class HwFragmentLayout extends RelativeLayout {
    private final FrameLayout mLeftLayout;
    private final FrameLayout mRightContainer;
    private final FrameLayout mRightLayout;
    private final HwImageView mSplitLine;
    private final HwImageView mRightBlurLayer;
    private HwFragmentLayoutCallback mCallback;
    /**
     * Share of the full width given to the left pane; 0.5 splits it evenly.
     */
    private float mDisplayRate = 0.5f;
    private boolean mIsOneColumn;
    /**
     * 0 means the left pane and any other value the right; used only in one-column mode.
     */
    private int mSelectedContainer;

    /**
     * Told the share of the width the left pane gets, whenever the layout sets it.
     */
    public interface HwFragmentLayoutCallback {
        void setDisplayRate(float displayRate);
    }

    /**
     * A pane whose touch listener sees each touch before the pane's content does, so touching the
     * pane reaches it also where the content (a list, say) consumes the touch. What the listener
     * returns is not used.
     */
    private static class PaneLayout extends FrameLayout {
        private OnTouchListener mOnTouchListener;

        PaneLayout(Context context) {
            super(context);
        }

        @Override
        public void setOnTouchListener(OnTouchListener listener) {
            mOnTouchListener = listener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Calling the listener before the normal interception lets it see the down event even
            // when a child goes on to consume the touch; the pane then intercepts exactly as a
            // FrameLayout would.
            if (mOnTouchListener != null) {
                mOnTouchListener.onTouch(this, event);
            }
            return super.onInterceptTouchEvent(event);
        }
    }

    public HwFragmentLayout(Context context) {
        this(context, null);
    }

    public HwFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftLayout = new PaneLayout(context);
        // Ids are generated so the RIGHT_OF rules below can point at these views; the left pane
        // starts 0 px wide until refresh sets its width.
        mLeftLayout.setId(View.generateViewId());
        addView(mLeftLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT));

        mSplitLine = new HwImageView(context);
        mSplitLine.setId(View.generateViewId());
        mSplitLine.setBackgroundColor(Color.LTGRAY);
        // About 1 dp wide, never below 1 px: density 2.75 rounds to 3 px, density 0.75 rounds to 1
        // px.
        LayoutParams lineParams = new LayoutParams(Math.max(1, Math.round(getResources().getDisplayMetrics().density)),
                LayoutParams.MATCH_PARENT);
        lineParams.addRule(RIGHT_OF, mLeftLayout.getId());
        addView(mSplitLine, lineParams);

        mRightContainer = new FrameLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RIGHT_OF, mSplitLine.getId());
        addView(mRightContainer, rightParams);
        mRightLayout = new PaneLayout(context);
        mRightLayout.setId(View.generateViewId());
        mRightContainer.addView(mRightLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mRightBlurLayer = new HwImageView(context);
        // Added after the right pane, so when shown it draws over it; it starts hidden.
        mRightBlurLayer.setVisibility(View.GONE);
        mRightContainer.addView(mRightBlurLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setFragmentLayoutCallback(HwFragmentLayoutCallback callback) {
        mCallback = callback;
    }

    /**
     * Lays the panes out again for the current width.
     */
    public void updateAppWidthAndRefresh() {
        refresh();
    }

    FrameLayout getLeftLayout() {
        return mLeftLayout;
    }

    FrameLayout getRightLayout() {
        return mRightLayout;
    }

    HwImageView getSplitLine() {
        return mSplitLine;
    }

    HwImageView getRightBlurLayer() {
        return mRightBlurLayer;
    }

    void setDisplayRate(float displayRate) {
        mDisplayRate = displayRate;
        // The callback hears the new rate at once, but the panes keep their widths until refresh.
        if (mCallback != null) {
            mCallback.setDisplayRate(displayRate);
        }
    }

    void setIsOneColumn(boolean isOneColumn) {
        mIsOneColumn = isOneColumn;
    }

    boolean isOneColumn() {
        return mIsOneColumn;
    }

    void setSelectedContainer(int selectedContainer) {
        mSelectedContainer = selectedContainer;
    }

    int getSelectedContainer() {
        return mSelectedContainer;
    }

    void refresh() {
        // Before the first layout getWidth is 0, so the display width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        LayoutParams leftParams = (LayoutParams) mLeftLayout.getLayoutParams();
        if (mIsOneColumn) {
            // In one column only the selected pane shows and the split line hides; the left pane
            // is 0 px wide while the right one is selected.
            boolean showLeft = mSelectedContainer == 0;
            leftParams.width = showLeft ? LayoutParams.MATCH_PARENT : 0;
            mLeftLayout.setVisibility(showLeft ? View.VISIBLE : View.GONE);
            mSplitLine.setVisibility(View.GONE);
            mRightContainer.setVisibility(showLeft ? View.GONE : View.VISIBLE);
        } else {
            // Example: a width of 1200 px at rate 0.5 gives the left pane 600 px; the line and the
            // right container follow it to the right.
            leftParams.width = Math.round(width * mDisplayRate);
            mLeftLayout.setVisibility(View.VISIBLE);
            mSplitLine.setVisibility(View.VISIBLE);
            mRightContainer.setVisibility(View.VISIBLE);
        }
        mLeftLayout.setLayoutParams(leftParams);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Posted so the new widths are applied after the current layout pass rather than
            // during it; a change in height alone does not refresh.
            post(this::refresh);
        }
    }
}
