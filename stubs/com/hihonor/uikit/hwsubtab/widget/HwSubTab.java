package com.hihonor.uikit.hwsubtab.widget;

import android.widget.TextView;

/**
 * Stand-in for the UI kit's sub-tab: a labelled tab of an HwSubTabWidget; its label view takes
 * the sub-tab id as view id.
 */
public class HwSubTab {
    private final HwSubTabWidget mWidget;
    private final TextView mView;
    private HwSubTabListener mListener;
    private int mSubTabId = -1;

    HwSubTab(HwSubTabWidget widget, CharSequence text) {
        mWidget = widget;
        mView = new TextView(widget.getContext());
        mView.setText(text);
        mView.setOnClickListener(v -> select());
    }

    TextView getView() {
        return mView;
    }

    HwSubTabListener getSubTabListener() {
        return mListener;
    }

    public CharSequence getText() {
        return mView.getText();
    }

    public int getSubTabId() {
        return mSubTabId;
    }

    public void setSubTabId(int id) {
        mSubTabId = id;
        mView.setId(id);
    }

    public void setSubTabListener(HwSubTabListener listener) {
        mListener = listener;
    }

    public int getPosition() {
        return mWidget.indexOf(this);
    }

    public void select() {
        mWidget.selectSubTab(this);
    }
}
