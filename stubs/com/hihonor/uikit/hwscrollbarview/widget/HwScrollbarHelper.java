package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the UI kit's scroll bar helper: binds a list to its scroll bar view.
 */
public final class HwScrollbarHelper {
    private HwScrollbarHelper() {
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        if (recyclerView == null || scrollbarView == null) {
            return false;
        }
        scrollbarView.bind(recyclerView);
        return true;
    }

    public static boolean bindListView(ListView listView, HwScrollbarView scrollbarView, boolean isHideScrollbar) {
        if (listView == null || scrollbarView == null) {
            return false;
        }
        scrollbarView.bind(listView);
        return true;
    }

    public static void onScrollableViewTouchEvent(View view, HwScrollbarView scrollbarView, MotionEvent event) {
        if (view != null && scrollbarView != null && event != null) {
            scrollbarView.invalidate();
        }
    }
}
