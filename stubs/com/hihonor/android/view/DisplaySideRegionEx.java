// Stand-in for the phone maker's framework class com.hihonor.android.view.DisplaySideRegionEx (not served anywhere).
package com.hihonor.android.view;

import android.graphics.Rect;

/** The curved side edges of the screen; a plain phone's screen has none (empty insets). */
public class DisplaySideRegionEx {
    private final Rect mSafeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        mSafeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return mSafeInsets;
    }
}
