/*
 * A RecyclerView that passes its InsetsObserver to a LinearManagerEx layout manager, saves and
 * restores a scroll anchor, and scrolls to top in two stages. Each constructor creates the
 * observer, and setLayoutManager hands it to any LinearManagerEx. setAdapter gives either nested
 * adapter type a weak reference back to this view, so that adapter's notifyAdapter runs through
 * notifyAdapterInRecycleView, which defers notifyDataSetChanged while layout is being computed and
 * an activity is set. setPosition restores the anchor last written by savePositionAndOffset or by
 * setCurrentPos and setTopY, and it is 0 and 0 if neither ran.
 */
package com.hihonor.contacts.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.notch.InsetsObserver;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.Observer;

public class RecyclerViewEx extends HwRecyclerView implements ScrollToTopListener {
    private static final String TAG = RecyclerViewEx.class.getSimpleName();
    /**
     * Default result of getMaxScrollPosition: a list whose first visible item is beyond this
     * position jumps here before the smooth scroll to the top begins.
     */
    private static final int MAX_GAP_TO_FIRST_SCREEN = 45;
    /**
     * Adapter position of the saved anchor item; setPosition reads it together with mTopY.
     */
    private int mCurrentPos;
    /**
     * Top edge of the saved anchor item in this view's coordinates; it is negative when the item
     * is partly scrolled off.
     */
    private int mTopY;
    /**
     * Only notifyAdapterInRecycleView reads this; while it is null, notifies are never posted,
     * even during layout.
     */
    private Activity mActivity;
    protected InsetsObserver mInsetsObserver;

    public RecyclerViewEx(Context context) {
        super(context);
        initInsetsObserver();
    }

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInsetsObserver();
    }

    public RecyclerViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInsetsObserver();
    }

    /**
     * The null check keeps an observer that already exists.
     */
    private void initInsetsObserver() {
        if (mInsetsObserver == null) {
            mInsetsObserver = InsetsObserver.Companion.create(this);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Only a LinearManagerEx gets the observer; any other manager is set unchanged.
        LinearManagerEx linearManagerEx = TypeUtils.cast(LinearManagerEx.class, layout);
        if (linearManagerEx != null) {
            linearManagerEx.setInsetsObserver(mInsetsObserver);
        }
        super.setLayoutManager(layout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // An IndexOutOfBoundsException from the layout pass is logged and not rethrown, so it does
        // not crash the app.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            HwLog.e(TAG, false, "layout error!");
        }
    }

    /**
     * Gives 0 for a non-linear manager, which looks the same as the first item. A linear manager
     * with no visible item gives RecyclerView.NO_POSITION (-1).
     */
    public int getFirstVisiblePosition() {
        int firstVisiblePosition = 0;
        RecyclerView.LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layout).findFirstVisibleItemPosition();
        }
        return firstVisiblePosition;
    }

    public void savePositionAndOffset() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            // Child index 0 is the first attached view. For example, item 12 scrolled 30 px up is
            // saved as position 12, top -30.
            View topView = manager.getChildAt(0);
            // With no attached children, the last saved anchor is kept.
            if (topView != null) {
                mTopY = topView.getTop();
                mCurrentPos = manager.getPosition(topView);
            }
        }
    }

    /**
     * True if the recyclerView position can be specified position and offset
     *
     * @param position position
     * @param offset offset
     * @return if it is
     */
    public boolean isStayAtPosition(int position, int offset) {
        // Uses the same two measures as savePositionAndOffset, so passing the saved values tells
        // whether a restore has taken effect. It gives false when there are no children or the
        // manager is not linear.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            View topView = manager.getChildAt(0);
            if (topView != null) {
                int pos = manager.getPosition(topView);
                int topY = topView.getTop();
                return (pos == position) && (topY == offset);
            }
        }
        return false;
    }

    public void setPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // With the example anchor, item 12 is placed with its top 30 px before the start edge.
            linearLayoutManager.scrollToPositionWithOffset(mCurrentPos, mTopY);
        }
    }

    public void setCurrentPos(int currentPos) {
        mCurrentPos = currentPos;
    }

    public void setTopY(int topY) {
        mTopY = topY;
    }

    public void setParentObserver(InsetsObserver parentObserver) {
        // Both arguments must be non-null; otherwise the call does nothing.
        if (mInsetsObserver != null && parentObserver != null) {
            mInsetsObserver.setParent(parentObserver);
        }
    }

    public void addChildObserver(Observer observer) {
        // Does nothing for a null observer.
        if (mInsetsObserver != null && observer != null) {
            mInsetsObserver.addObserver(observer);
        }
    }

    @Override
    protected void handleScrollToTop() {
        // Posting runs the scroll on the UI thread after the current message is done.
        post(this::handleSmoothScrollToTop);
    }

    private void handleSmoothScrollToTop() {
        // For smooth scrolling, we should apply maximum position mechanism
        LinearLayoutManager linearLayoutManager = TypeUtils
                .cast(LinearLayoutManager.class, getLayoutManager());
        if (linearLayoutManager == null) {
            HwLog.w(TAG, "handleScrollToTop: linearLayoutManager is null");
            return;
        }
        // A subclass hook that runs before the jump and the smooth scroll.
        onPreScrollToTop();
        int maxScrollPosition = getMaxScrollPosition();
        // For example, if the first visible item is 200 and the maximum is 45, the list jumps to
        // 45 at once and then animates only 45 items. If the first visible item is 30, it animates
        // all the way.
        if (linearLayoutManager.findFirstVisibleItemPosition() > maxScrollPosition) {
            linearLayoutManager.scrollToPosition(maxScrollPosition);
        }
        smoothScrollToPosition(0);
    }

    /**
     * Empty by default; override to prepare before scrolling to top.
     */
    public void onPreScrollToTop() {
    }

    /**
     * Empty by default; SmoothScrollerEx calls this when its scroll stops.
     */
    @Override
    public void onEndScrollToTop() {
    }

    /**
     * A smooth scroller that tells its listener when the smooth scroll ends
     */
    public static class SmoothScrollerEx extends LinearSmoothScroller {
        /**
         * An optional callback; while it is null, onStop does nothing.
         */
        private ScrollToTopListener mListener;

        public SmoothScrollerEx(Context context) {
            super(context);
        }

        /**
         * LinearSmoothScroller calls onStop when the scroll reaches its target or is stopped, so
         * the listener hears about both.
         */
        @Override
        protected void onStop() {
            if (mListener != null) {
                mListener.onEndScrollToTop();
            }
        }

        public void setScrollToTopListener(ScrollToTopListener listener) {
            this.mListener = listener;
        }

        @Override
        protected void onStart() {
            // do nothing here
        }

    }

    /**
     * A adapter can notify active recycleView
     */
    public static abstract class ContactRecyclerViewAdapter<ViewHolder extends RecyclerView.ViewHolder>
            extends Adapter<ViewHolder> {
        /**
         * A weak reference, so the adapter does not keep the view alive. Only
         * RecyclerViewEx.setAdapter sets it.
         */
        private WeakReference<RecyclerViewEx> mWeakReference;

        /**
         * Falls back to a plain notifyDataSetChanged when the adapter was never set through
         * RecyclerViewEx.setAdapter, or when the view has been collected.
         */
        public void notifyAdapter() {
            if (mWeakReference == null) {
                HwLog.w("ContactRecyclerViewAdapter", false,
                        "mWeakReference is null, normal notifyDataSetChanged and return.");
                notifyDataSetChanged();
                return;
            }
            RecyclerViewEx recyclerViewEx = mWeakReference.get();
            if (recyclerViewEx == null) {
                HwLog.w("ContactRecyclerViewAdapter", false,
                        "recyclerViewEx is null, normal notifyDataSetChanged and return.");
                notifyDataSetChanged();
                return;
            }
            recyclerViewEx.notifyAdapterInRecycleView();
        }

        /**
         * Private, but the enclosing class can still call it from setAdapter.
         */
        private void setRecyclerViewEx(RecyclerViewEx recyclerViewEx) {
            this.mWeakReference = new WeakReference<>(recyclerViewEx);
        }
    }

    /**
     * Works the same way as ContactRecyclerViewAdapter, but is built on the card adapter base
     * class.
     */
    public static abstract class CardRecyclerViewAdapter<ViewHolder extends RecyclerView.ViewHolder>
            extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
        private WeakReference<RecyclerViewEx> mWeakReference;

        public void notifyAdapter() {
            if (mWeakReference == null) {
                HwLog.w("CardRecyclerViewAdapter", false,
                        "mWeakReference is null, normal notifyDataSetChanged and return.");
                notifyDataSetChanged();
                return;
            }
            RecyclerViewEx recyclerViewEx = mWeakReference.get();
            if (recyclerViewEx == null) {
                HwLog.w("CardRecyclerViewAdapter", false,
                        "recyclerViewEx is null, normal notifyDataSetChanged and return.");
                notifyDataSetChanged();
                return;
            }
            recyclerViewEx.notifyAdapterInRecycleView();
        }

        private void setRecyclerViewEx(RecyclerViewEx recyclerViewEx) {
            this.mWeakReference = new WeakReference<>(recyclerViewEx);
        }
    }

    /**
     * set current activity, checked for validity before a posted adapter notify
     *
     * @param activity current activity
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter is set first and then linked back. A ContactRecyclerViewAdapter match
        // returns early, so the card check runs only for other adapters.
        super.setAdapter(adapter);
        ContactRecyclerViewAdapter recyclerViewExAdapter =
                TypeUtils.cast(ContactRecyclerViewAdapter.class, adapter);
        if (recyclerViewExAdapter != null) {
            recyclerViewExAdapter.setRecyclerViewEx(this);
            return;
        }
        CardRecyclerViewAdapter cardRecyclerViewExAdapter =
                TypeUtils.cast(CardRecyclerViewAdapter.class, adapter);
        if (cardRecyclerViewExAdapter != null) {
            cardRecyclerViewExAdapter.setRecyclerViewEx(this);
        }
    }

    /**
     * Notify recycleView adapter, posting it while the recycleView is computing layout
     */
    private void notifyAdapterInRecycleView() {
        final Adapter adapter = getAdapter();
        if (adapter == null) {
            HwLog.e(TAG, false, "adapter is null");
            return;
        }
        // RecyclerView throws IllegalStateException if notifyDataSetChanged is called while it is
        // computing layout, so that call is posted. Without an activity, it runs immediately.
        if (mActivity != null && isComputingLayout()) {
            HwLog.w(TAG, false,
                    "RecycleView is in ComputingLayout status, post notifyDataSetChanged.");
            // The adapter is captured now, so the posted notify targets it even if another adapter
            // is set before it runs.
            post(() -> {
                // Skip the notify when the activity is no longer valid
                if (!ActivityHelper.isActivityValid(mActivity)) {
                    HwLog.w(TAG, false,
                            "mActivity not Valid do not notifyDataSetChanged.");
                    return;
                }
                adapter.notifyDataSetChanged();
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Position to jump to before smooth scrolling to top from far away.
     *
     * @return the maximum position to smooth scroll from
     */
    protected int getMaxScrollPosition() {
        // Protected, so a subclass can change the jump threshold.
        return MAX_GAP_TO_FIRST_SCREEN;
    }
}
