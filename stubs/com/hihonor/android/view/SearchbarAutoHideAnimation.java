// Stand-in for the phone maker's framework class com.hihonor.android.view.SearchbarAutoHideAnimation (not served anywhere).
package com.hihonor.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;

/** Hides the search bar (height to 0) as the list scrolls up and shows it again. */
public class SearchbarAutoHideAnimation {
    private final View mSearchView;
    private final View mListView;
    private boolean mListScrollEnabled = true;
    private int mFullHeight;

    public SearchbarAutoHideAnimation(Context context, HwExpandedAppbarController controller, ViewGroup parent,
            View searchView, View listView) {
        mSearchView = searchView;
        mListView = listView;
    }

    public void setListScrollEnabled(boolean enabled) {
        mListScrollEnabled = enabled;
    }

    public void startAnimation(boolean isShow) {
        if (mSearchView == null) {
            return;
        }
        if (mFullHeight == 0) {
            mFullHeight = Math.max(mSearchView.getHeight(), mSearchView.getMeasuredHeight());
        }
        int from = mSearchView.getHeight();
        int to = isShow ? mFullHeight : 0;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(a -> changeViewsParams((Integer) a.getAnimatedValue(),
                a.getAnimatedFraction() >= 1f));
        animator.start();
    }

    public boolean handleMotionEvent(MotionEvent event) {
        return false;
    }

    protected void changeViewsParams(int height, boolean isEnd) {
        if (mSearchView == null || mSearchView.getLayoutParams() == null) {
            return;
        }
        mSearchView.getLayoutParams().height = isEnd && height > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        mSearchView.requestLayout();
    }
}
