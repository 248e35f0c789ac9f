/*
 * Focusable call-log list that also places a vertical time-axis line drawable beside its rows.
 * init reads the row height, axis offset, line drawable and layout direction once. After each
 * layout, if the list has items and children, onLayout sets the line's bounds from those stored
 * values.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.dial.utils.CommonUtils;

public class HnAxisListView extends FocusableListView {

    private Drawable mDrawable;
    /**
     * Row height plus divider height, used as the step for the line's vertical offset.
     */
    private int mListItemHeight;
    private int mWidth;
    private boolean mIsNeedLayoutRtl;
    private int mAxisWidth;
    private int mMode = 0;

    public HnAxisListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean checkHasTimeAxisItem() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) != null) {
                return true;
            }
        }
        return false;
    }

    private void init() {
        int dimensionPixelSize;
        // A mode of 1 selects the carlife row-height dimension; any other value selects the
        // standard one.
        if (mMode == 1) {
            dimensionPixelSize = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.custom_carlife_call_log_list_item_height);
            mListItemHeight = dimensionPixelSize + getDividerHeight();
        } else {
            dimensionPixelSize = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.hi_car_call_log_list_item_height);
            mListItemHeight = dimensionPixelSize + getDividerHeight();
        }

        mAxisWidth = getContext().getResources().getDimensionPixelSize(
                R.dimen.hi_car_time_axis_time_layout_width);
        mDrawable = getContext().getDrawable(R.drawable.hicar_list_time_axis_line);
        if (mDrawable != null) {
            mWidth = mDrawable.getIntrinsicWidth();
        }
        mIsNeedLayoutRtl = CommonUtils.isRtlLocale(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getCount() <= 0) {
            return;
        }
        if (checkHasTimeAxisItem()) {
            int lineRight;
            int lineLeft;
            // In right-to-left layouts the line sits mAxisWidth in from the right edge, otherwise
            // mAxisWidth in from the left, and it is as wide as the drawable.
            if (mIsNeedLayoutRtl) {
                lineRight = right - mAxisWidth;
                lineLeft = lineRight - mWidth;
            } else {
                lineLeft = left + mAxisWidth;
                lineRight = lineLeft + mWidth;
            }
            int offset = getCount() * mListItemHeight;
            mDrawable.setBounds(lineLeft, top + offset, lineRight, top + getHeight() + offset);
        }
    }

}
