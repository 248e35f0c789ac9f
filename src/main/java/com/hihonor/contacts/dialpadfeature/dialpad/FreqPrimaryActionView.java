package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tappable main part of a smart-search row, with the row's inner content, shadow and divider.
 */
public class FreqPrimaryActionView extends LinearLayout {
    private View mContent;
    private View mShadow;
    private View mDivider;

    public FreqPrimaryActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews(SmartSearchListItemView.AllContactListItemViews views, View content,
            View shadow, View divider) {
        mContent = content;
        mShadow = shadow;
        mDivider = divider;
    }

    /** The inner content takes the row's width. */
    public void bindWidth() {
        if (mContent != null && mContent.getLayoutParams() != null) {
            mContent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        }
    }

    public void setDividerisVisible(boolean visible) {
        if (mDivider != null) {
            mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
