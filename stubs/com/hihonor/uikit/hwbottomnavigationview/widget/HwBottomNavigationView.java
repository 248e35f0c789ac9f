package com.hihonor.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's bottom navigation bar: a row of items (icon over title); a tap or
 * setItemChecked selects one item and reports unselect/select (or reselect) to the listener.
 */
public class HwBottomNavigationView extends LinearLayout {
    private final List<TextView> mItems = new ArrayList<>();
    private int mSelectedIndex = -1;
    private BottomNavListener mListener;

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds an item; returns its index.
     */
    public int addMenu(CharSequence title, Drawable icon) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
        final int index = mItems.size();
        item.setOnClickListener(v -> setItemChecked(index));
        mItems.add(item);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return index;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public TextView getItemView(int index) {
        return mItems.get(index);
    }

    public int getSelectedItemIndex() {
        return mSelectedIndex;
    }

    public void setItemChecked(int index) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        if (index == mSelectedIndex) {
            if (mListener != null) {
                mListener.onBottomNavItemReselected(index);
            }
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = index;
        if (old >= 0) {
            mItems.get(old).setSelected(false);
            if (mListener != null) {
                mListener.onBottomNavItemUnselected(old);
            }
        }
        mItems.get(index).setSelected(true);
        if (mListener != null) {
            mListener.onBottomNavItemSelected(index);
        }
    }

    public void setBottomNavListener(BottomNavListener listener) {
        mListener = listener;
    }

    /**
     * Padding that the app asks for (e.g. above the navigation bar).
     */
    public void setPaddingFromUser(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * Listener of the selected item.
     */
    public interface BottomNavListener {
        void onBottomNavItemSelected(int index);

        void onBottomNavItemUnselected(int index);

        void onBottomNavItemReselected(int index);
    }
}
