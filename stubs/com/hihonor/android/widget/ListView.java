// Stand-in for the phone maker's framework class com.hihonor.android.widget.ListView (not served anywhere).
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    private boolean mScrollTopEnable = true;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether a tap on the status bar scrolls the list back to the top. */
    public void setScrollTopEnable(boolean enable) {
        mScrollTopEnable = enable;
    }

    public boolean isScrollTopEnable() {
        return mScrollTopEnable;
    }
}
