package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's sub-tab widget: a horizontal row of labelled tabs; selecting a tab
 * marks it selected and reports unselect/select (or reselect) to the tabs' listeners.
 */
public class HwSubTabWidget extends HorizontalScrollView {
    private final List<HwSubTab> mSubTabs = new ArrayList<>();
    private final SubTabContentView mContentView;
    private HwSubTab mSelected;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = new SubTabContentView(context);
        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void addSubTab(HwSubTab subTab, int position, boolean setSelected) {
        mSubTabs.add(position, subTab);
        mContentView.addView(subTab.getView(), position);
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        addSubTab(subTab, mSubTabs.size(), setSelected);
    }

    public void removeSubTabAt(int position) {
        HwSubTab removed = mSubTabs.remove(position);
        mContentView.removeView(removed.getView());
        if (removed == mSelected) {
            mSelected = null;
        }
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < mSubTabs.size() ? mSubTabs.get(position) : null;
    }

    public int getSubTabCount() {
        return mSubTabs.size();
    }

    int indexOf(HwSubTab subTab) {
        return mSubTabs.indexOf(subTab);
    }

    public HwSubTab getSelectedSubTab() {
        return mSelected;
    }

    public int getSelectedSubTabPostion() {
        return mSelected == null ? -1 : mSubTabs.indexOf(mSelected);
    }

    public void setSubTabSelected(int position) {
        HwSubTab subTab = getSubTabAt(position);
        if (subTab != null) {
            selectSubTab(subTab);
        }
    }

    public void setSubTabScrollingOffsets(int position, float offset) {
        HwSubTab subTab = getSubTabAt(position);
        if (subTab != null) {
            smoothScrollTo(subTab.getView().getLeft()
                    + (int) (offset * subTab.getView().getWidth()), 0);
        }
    }

    public SubTabContentView getSubTabContentView() {
        return mContentView;
    }

    void selectSubTab(HwSubTab subTab) {
        if (subTab == mSelected) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            return;
        }
        HwSubTab old = mSelected;
        mSelected = subTab;
        if (old != null) {
            old.getView().setSelected(false);
            if (old.getSubTabListener() != null) {
                old.getSubTabListener().onSubTabUnselected(old, null);
            }
        }
        subTab.getView().setSelected(true);
        if (subTab.getSubTabListener() != null) {
            subTab.getSubTabListener().onSubTabSelected(subTab, null);
        }
    }

    /**
     * The row holding the tabs' label views.
     */
    public static class SubTabContentView extends LinearLayout {
        private int mSelectedIndicatorColor;

        public SubTabContentView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        public void setSelectedIndicatorColor(int color) {
            mSelectedIndicatorColor = color;
        }

        public int getSelectedIndicatorColor() {
            return mSelectedIndicatorColor;
        }
    }
}
