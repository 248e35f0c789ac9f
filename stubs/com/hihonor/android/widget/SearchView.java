// Stand-in for the phone maker's framework class com.hihonor.android.widget.SearchView (not served anywhere).
package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SearchView extends android.widget.SearchView {
    private Drawable mBackground;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getSearchSrcTextView() {
        return findViewById(getResources().getIdentifier("search_src_text", "id", "android"));
    }

    /** Shows or hides the search field's background. */
    public void setBackGroundEx(boolean show) {
        if (!show) {
            if (getBackground() != null) {
                mBackground = getBackground();
            }
            setBackground(null);
        } else if (mBackground != null) {
            setBackground(mBackground);
        }
    }
}
