package com.android.contacts.widget;

import android.view.View;

/**
 * Expands and collapses the action part of list rows.
 */
public abstract class AbstractExpandableViewAdapter {
    public static final int ANIMATION_EXPAND = 0;
    public static final int ANIMATION_COLLAPSE = 1;
    private static final long DURATION = 200L;

    /**
     * Fades the view in (ANIMATION_EXPAND) or out and away (ANIMATION_COLLAPSE).
     */
    public static void animateView(View view, int type) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (type == ANIMATION_EXPAND) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(DURATION).start();
        } else {
            view.animate().alpha(0f).setDuration(DURATION)
                    .withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }
}
