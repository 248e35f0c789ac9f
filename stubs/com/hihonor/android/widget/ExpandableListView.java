// Stand-in for the phone maker's framework class com.hihonor.android.widget.ExpandableListView (not served anywhere).
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableListView extends android.widget.ExpandableListView {
    private boolean mScrollTopEnable = true;

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollTopEnable(boolean enable) {
        mScrollTopEnable = enable;
    }
}
