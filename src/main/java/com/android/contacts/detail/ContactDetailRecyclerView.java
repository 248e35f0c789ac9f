/*
 * Extends the base list view so that its scrolling works together with a collapsible detail
 * header. It reports the header state and the header's scroll-up limit through a linked-view
 * callback. It turns over-scroll and nested scrolling on or off depending on whether the header is
 * collapsed, which way the finger is dragging, the screen orientation and split-screen state. It
 * also forwards gesture start and finish to an optional callback. isHeaderCollapsed and
 * setShareState set the shared state, and a gesture then runs actionDown, actionMove and actionUp
 * in that order over the raw Y fields.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.utils.ReflectionUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.widget.RecyclerViewEx;
import com.hihonor.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;

/**
 * The ContactDetailRecyclerView is derived from RecyclerViewEx.
 * The ContactDetailRecyclerView is added linked view function.
 */
public class ContactDetailRecyclerView extends RecyclerViewEx {
    /**
     * Raw screen Y of the previous touch sample. actionMove compares it with mRawCurrentY to find
     * the drag direction and then moves it forward; actionUp sets both fields to -1.
     */
    private float mRawFirstY = 0;
    private float mRawCurrentY = 0;
    /**
     * True only between a down and the first move after it. This lets that first move turn
     * over-scroll on while the header is collapsed and the finger is not moving down.
     */
    private boolean mIsNewActionDown = false;
    /**
     * Changed only through isHeaderCollapsed. It is read by the linked-view state,
     * onOverScrollStart and actionMove.
     */
    private boolean mIsCollapsed = false;
    /**
     * Holds the value last passed to enableOverScroll and starts as true, so setEnableOverScroll
     * calls the base method only when the value changes.
     */
    private boolean mIsEnableOverScroll = true;
    private OnNestScrollTouchCallback mNestScrollTouchCallback;
    private ShareState mState;

    /**
     * onTouchStart receives ACTION_DOWN and onTouchFinished receives UP or CANCEL. When no
     * callback is set, intercept and dispatch go straight to super.
     */
    public interface OnNestScrollTouchCallback {
        void onTouchStart(MotionEvent ev);
        void onTouchFinished(MotionEvent ev);
    }

    public ContactDetailRecyclerView(Context context) {
        super(context);
        init();
    }

    public ContactDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactDetailRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The initial method, sets the listening of linked view
     */
    private void init() {
        setLinkedViewCallBack(new HwLinkedViewCallBack() {
            @Override
            public int linkedViewState() {
                // 2 when the header is collapsed, 1 otherwise
                return mIsCollapsed ? 2 : 1;
            }

            @Override
            public int linkedViewHeight() {
                // The header is looked up through the parent among the sibling views. If the
                // parent is not a ViewGroup, header stays null and that null is what
                // getDecorationScrollUpLimit receives.
                View header = null;
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    header = ((ViewGroup) parent).findViewById(R.id.detail_header_container);
                }
                return ContactDetailAnimationHelper.getDecorationScrollUpLimit(header);
            }
        });
    }

    public void setNestScrollCallback(OnNestScrollTouchCallback callback) {
        mNestScrollTouchCallback = callback;
    }

    @Override
    protected void onOverScrollStart() {
        super.onOverScrollStart();
        // While the header is collapsed, nested scrolling is switched off for the length of the
        // over-scroll. onOverScrollEnd switches it back on whenever it finds it off, whatever
        // turned it off.
        if (mIsCollapsed && isNestedScrollingEnabled()) {
            setNestedScrollingEnabled(false);
        }
    }

    @Override
    protected void onOverScrollEnd() {
        super.onOverScrollEnd();
        if (!isNestedScrollingEnabled()) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null || mNestScrollTouchCallback == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // super runs first so its intercept decision is not affected. Because dispatchTouchEvent
        // also reports ACTION_DOWN, a callback can receive onTouchStart twice in one gesture.
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mNestScrollTouchCallback.onTouchStart(ev);
        }
        return isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event is logged and dropped without reaching super.
        if (ev == null) {
            HwLog.w("ContactDetailRecyclerView", false, "dispatchTouchEvent: event is null.");
            return false;
        } else if (mNestScrollTouchCallback == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mNestScrollTouchCallback.onTouchStart(ev);
            // Tracking starts here as well as in onTouchEvent, because dispatch sees every event
            // even when a child consumes it and onTouchEvent is never reached.
            actionDown(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP
            || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The finish callback and the reset run before super dispatches the UP or CANCEL.
            mNestScrollTouchCallback.onTouchFinished(ev);
            actionUp();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int offset = computeVerticalScrollOffset();
        // Scrollable range is the content height minus the visible extent. For example, range 1000
        // and extent 400 give 600: at offset 0 only downward is true, and at offset 599 downward
        // is false, because the last pixel counts as the end.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // A range of 0 means the content fits, so both directions report false.
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            HwLog.w("ContactDetailRecyclerView", false, "onTouchEvent: event is null.");
            return false;
        }
        // getAction() is compared whole, so pointer actions from multi-touch fall to default and
        // change no tracking state.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                actionUp();
                break;
            default:
                break;
        }
        // super always receives the event after tracking, so normal scrolling is unchanged.
        return super.onTouchEvent(ev);
    }

    private void actionDown(MotionEvent ev) {
        mRawFirstY = ev.getRawY();
        mRawCurrentY = mRawFirstY;
        mIsNewActionDown = true;
    }

    private void actionMove(MotionEvent ev) {
        mRawCurrentY = ev.getRawY();
        // In landscape, outside split screen and when not unfolded, over-scroll is always on.
        // Otherwise, with the header collapsed, the first move after a down that is not downward
        // turns it on. A downward move turns it on only if getTop() > getY(), meaning the view is
        // translated upward (negative translationY). Later non-downward moves leave it as it was,
        // and an expanded header turns it off.
        int configOrientation = getResources().getConfiguration().orientation;
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE
            && !isSplitScreenFragment() && !CommonUtilMethods.isUnfoldedState(getContext())) {
            setEnableOverScroll(true);
        } else if (mIsCollapsed) {
            if (mRawCurrentY <= mRawFirstY && mIsNewActionDown) {
                setEnableOverScroll(true);
            } else if (mRawCurrentY > mRawFirstY) {
                setEnableOverScroll(getTop() > getY());
            }
        } else {
            setEnableOverScroll(false);
        }
        // Moving the reference forward makes each move compare with the previous sample, not with
        // the down position.
        mRawFirstY = mRawCurrentY;
        mIsNewActionDown = false;
    }

    private void actionUp() {
        // -1 marks that no gesture is active; the next actionDown overwrites both values.
        mRawCurrentY = -1;
        mRawFirstY = mRawCurrentY;
        mIsNewActionDown = false;
        ReflectionUtil.pointerInit(this);
    }

    private void setEnableOverScroll(boolean isEnableOverScroll) {
        // The base method is called only on a real change, which keeps the cached flag and the
        // base state in step.
        if (mIsEnableOverScroll != isEnableOverScroll) {
            enableOverScroll(isEnableOverScroll);
            mIsEnableOverScroll = isEnableOverScroll;
        }
    }

    /**
     * Set header whether collapsed.
     * @param isCollapsed The boolean variance represent whether the header is collapsed.
     */
    public void isHeaderCollapsed(boolean isCollapsed) {
        // Only stores the flag. It takes effect on the next move, over-scroll start or linked-view
        // query.
        mIsCollapsed = isCollapsed;
    }

    /**
     * Set shared state.
     * @param state ShareState.
     */
    public void setShareState(ShareState state) {
        mState = state;
    }

    private boolean isSplitScreenFragment() {
        // A missing shared state counts as not split screen.
        return mState != null && mState.isSplitScreenFragment();
    }
}
