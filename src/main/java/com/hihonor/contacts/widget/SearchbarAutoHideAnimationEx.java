/*
 * Drives the search bar's auto-hide animation through an inner subclass of
 * SearchbarAutoHideAnimation, whose changeViewsParams override reads two flags of the outer
 * object. cancelAnimation makes the next step a no-op. setListFollowSlide(false) makes steps
 * resize only the search view until its height reaches 0, and then the list follows again. In the
 * normal path, a ListView whose count differs from its adapter's count is refreshed, and that step
 * is not passed on as the end. The other public methods forward to the inner animation.
 */
package com.hihonor.contacts.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.android.contacts.util.HwLog;
import com.hihonor.android.view.SearchbarAutoHideAnimation;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.SearchView;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;

public class SearchbarAutoHideAnimationEx {
    private SearchbarAutoHideAnimationAdapter mSearchbarAutoHideAnimation;
    private SearchView mSearchView;

    /**
     * Set by cancelAnimation and cleared by the next changeViewsParams call, so it skips exactly
     * one step.
     */
    private boolean mIsCancled = false;
    /**
     * When this is false, steps with a non-negative height resize only the search view; a height
     * of 0 turns it back to true.
     */
    private boolean mIsListNeedFollowSlide = true;

    public SearchbarAutoHideAnimationEx(Context context, HwExpandedAppbarController appbarController,
                                        SearchView searchView, View listView) {
        mSearchView = searchView;
        // The ViewGroup argument to the base animation is null.
        mSearchbarAutoHideAnimation = new SearchbarAutoHideAnimationAdapter(context,
                appbarController, null, searchView, listView);
    }

    public void setListScrollEnabled(boolean enabled) {
        mSearchbarAutoHideAnimation.setListScrollEnabled(enabled);
    }

    /**
     * start animation.
     *
     * @param isShow show hide animation state
     * @return boolean
     */
    public boolean startAnimationEx(boolean isShow) {
        mSearchbarAutoHideAnimation.startAnimation(isShow);
        // Always gives true, whatever the animation does.
        return true;
    }

    /**
     * Skips the next views params change.
     */
    public void cancelAnimation() {
        mIsCancled = true;
    }

    public boolean handleMotionEvent(MotionEvent event) {
        return mSearchbarAutoHideAnimation.handleMotionEvent(event);
    }

    public void setListFollowSlide(boolean mIsListFollow) {
        this.mIsListNeedFollowSlide = mIsListFollow;
    }

    class SearchbarAutoHideAnimationAdapter extends SearchbarAutoHideAnimation {
        private View mListView;

        SearchbarAutoHideAnimationAdapter(Context context,
                                          HwExpandedAppbarController appbarController,
                                          ViewGroup viewGroup,
                                          SearchView searchView,
                                          View listView) {
            super(context, appbarController, viewGroup, searchView, listView);
            mListView = listView;
        }

        @Override
        protected void changeViewsParams(int height, boolean isEnd) {
            if (mIsCancled) {
                mIsCancled = false;
                return;
            }

            // For example, with the flag false, height 40 makes the search view 40 px tall and
            // leaves the list alone. Height 0 also sets the flag, so later steps take the normal
            // path. A negative height, or a null search view, always takes the normal path.
            if (height >= 0 && !mIsListNeedFollowSlide && mSearchView != null) {
                mSearchView.getLayoutParams().height = height;
                mSearchView.requestLayout();
                if (height == 0) {
                    mIsListNeedFollowSlide = true;
                }
            } else {
                try {
                    // When the list had to be refreshed, isEnd is sent as false, so the base class
                    // does not treat this step as final.
                    if (!isListViewDataChange()) {
                        super.changeViewsParams(height, isEnd);
                    } else {
                        super.changeViewsParams(height, false);
                    }
                } catch (IndexOutOfBoundsException e) {
                    HwLog.w("SearchbarAutoHideAnimationEx", false, "changeViewsParams ");
                }
            }

        }

        /**
         * Gives true only for a ListView with an adapter whose count differs from the list's
         * count. As a side effect, it calls notifyDataSetChanged when that adapter is a
         * BaseAdapter.
         */
        private boolean isListViewDataChange() {
            if (!(mListView instanceof ListView)) {
                return false;
            }

            ListView listView = (ListView) mListView;
            Adapter adapter = listView.getAdapter();
            if (adapter == null) {
                return false;
            }

            // Check for data consistency between adapter and listView
            if (listView.getCount() != adapter.getCount()) {
                HwLog.w("SearchbarAutoHideAnimationEx", false, "The listView dataChanged not "
                        + "notify, adapterCount %{public}d", adapter.getCount());
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                return true;
            }
            return false;
        }
    }
}
