/*
 * Adds an alphabetical index scroller to a pinned-header RecyclerView and gives that scroller the
 * first look at every touch. The constructor turns fast scroll on, which creates the scroller. A
 * later disable removes it as an item decoration and drops it. A later enable re-applies the
 * cached gap, search-mode and star flags and the listener to a scroller that already exists. When
 * the scroller claims a touch, the parent and any bound bottom sheet are kept from taking the
 * gesture. On layout, the list can also gain bottom padding sized from the app bar's collapsible
 * range.
 */
package com.android.contacts.hap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsObserver;
import com.android.contacts.widget.PinnedHeaderRecyclerView;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import java.util.Arrays;

/**
 * Recyclerview which supports alphabetical fastscroll and pinned item headers.
 */

public class AlphaIndexerPinnedHeaderRecyclerView extends PinnedHeaderRecyclerView {

    private boolean mIsIncludeStar = false;
    private AlphaIndexScroller mAlphaScroller;
    /**
     * Cached so that each enable re-attaches the same listener. setOverLayIndexerListener only
     * updates it while a scroller exists.
     */
    private AlphaIndexScroller.OnIndexedListener mListener;
    private boolean mIsUseDefaultGap;
    private boolean mIsOnSearchMode;
    private HwExpandedAppbarController mAppbarController;
    private HwBottomSheet mBottomSheet;
    /**
     * The constructor's context, used for hiding the keyboard and for the unfolded-state check.
     */
    private final Context mContext;

    public AlphaIndexerPinnedHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public AlphaIndexerPinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaIndexerPinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initFastScrollEnabled(true);
    }

    /**
     * A newly built scroller gets only the listener here; an existing one also gets the cached
     * flags and recomputes its dynamic properties. Disabling nulls the field, so every later null
     * check in this class returns early.
     */
    private void initFastScrollEnabled(boolean isFastScrollEnabled) {
        if (isFastScrollEnabled) {
            if (mAlphaScroller == null) {
                mAlphaScroller = new AlphaIndexScroller(getContext(), this);
            } else {
                mAlphaScroller.setIncludeStar(mIsIncludeStar);
                mAlphaScroller.useDefaultGap(mIsUseDefaultGap);
                mAlphaScroller.setOnSearchMode(mIsOnSearchMode);
                mAlphaScroller.initDynamicProp(getContext());
            }
            mAlphaScroller.setOnIndexedListener(mListener);
        } else {
            removeItemDecoration(mAlphaScroller);
            mAlphaScroller = null;
        }
    }

    public AlphaIndexScroller getAlphaIndexScroller() {
        return mAlphaScroller;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only runs when the layout actually changed and collapse is disabled. For example, a max
        // visible height of 300 and a min of 100 give 200 px of bottom padding, and the other
        // three paddings stay as they were.
        if(changed && CommonUtilMethods.isDisableCollapse() && mAppbarController != null) {
            int appBarHeight = mAppbarController.getMaxVisibleHeight()
                - mAppbarController.getMinVisibleHeight();
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), appBarHeight);
        }
    }

    public void setSheetView(HwBottomSheet bottomSheet) {
        mBottomSheet = bottomSheet;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the scroller claims is consumed here and never reaches the list's own dispatch
        // or onTouchEvent.
        if (mAlphaScroller != null
                && mAlphaScroller.onInterceptTouchEvent(ev)) {

            if (getParent() != null) {
                // Stops ancestors, such as the swipe-refresh layout, from stealing the rest of the
                // index gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // In the unfolded state the sheet's touch handling is off during down and move, and
            // back on for any other action such as up or cancel.
            if (mBottomSheet != null && CommonUtilMethods.isUnfoldedState(mContext)) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN
                        || ev.getAction() == MotionEvent.ACTION_MOVE) {
                    mBottomSheet.setTouchEnabled(false);
                } else {
                    mBottomSheet.setTouchEnabled(true);
                }

            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only down events that the scroller did not claim get here, so the keyboard is hidden
        // when a plain list touch starts.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            CommonUtilMethods.hideSoftKeyboard(mContext, this);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setParentObserver(InsetsObserver parent) {
        // Acts only when both the inherited observer and the new parent are non-null, and then
        // registers the scroller as a child observer.
        if (mInsetsObserver != null && parent != null) {
            mInsetsObserver.setParent(parent);
            addChildObserver(mAlphaScroller);
        }
    }

    public void populateIndexerArray(Object[] tagsToShow) {
        if (mAlphaScroller != null) {
            // Arrays.asList wraps the array as a fixed-size list view. The call is dropped while
            // fast scroll is disabled.
            mAlphaScroller.populateIndexerArray(Arrays.asList(tagsToShow));
        }
    }

    /**
    * @param mXcoord the x coordinate of touch event
    *
    * @return boolean
    */
    public boolean isPointInsideAlphaScroller(float mXcoord) {
        // Returning false when disabled makes callers treat every x as outside the index.
        if (mAlphaScroller == null) {
            return false;
        }
        return mAlphaScroller.isPointInside(mXcoord);

    }

    /**
    * @param enabled Whether or not to enable fast scroll
    *
    * @return void
    */
    public void setFastScrollEnabled(boolean enabled) {
        initFastScrollEnabled(enabled);
    }

    /**
    * Passing the instance of IndexerListener implementation
    *
    * @param listener IndexerListener
    *
    * @return void
    */
    public void setOverLayIndexerListener(AlphaIndexScroller.OnIndexedListener listener) {
        // While disabled, the listener is neither attached nor cached, so a later enable
        // re-attaches the previously cached one.
        if (mAlphaScroller != null) {
            mAlphaScroller.setOnIndexedListener(listener);
            this.mListener = listener;
        }
    }

    /**
    * Set the flag to be used for either default gap or dynamic gap adjustment based on
    * number of contacts
    *
    * @param gapMark boolean
    *
    * @return void
    */
    public void setAlphaGapMark(boolean gapMark) {
        // Cached for later re-enables and applied to an existing scroller at once.
        mIsUseDefaultGap = gapMark;
        if (mAlphaScroller != null) {
            mAlphaScroller.useDefaultGap(gapMark);
        }
    }

    /**
    * Set the flag whether to perform action according to search mode
    *
    * @param isOnSearchMode boolean
    *
    * @return void
    */
    public void setOnSearchMode(boolean isOnSearchMode) {
        // Cached for later re-enables and applied to an existing scroller at once, as with the gap flag.
        mIsOnSearchMode = isOnSearchMode;
        if (mAlphaScroller != null) {
            mAlphaScroller.setOnSearchMode(isOnSearchMode);
        }
    }

    public void setAppbarController(HwExpandedAppbarController appbarController) {
        mAppbarController = appbarController;
    }
}
