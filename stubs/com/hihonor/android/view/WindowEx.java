// Stand-in for the phone maker's framework class com.hihonor.android.view.WindowEx (not served anywhere).
package com.hihonor.android.view;

import android.view.Window;

public class WindowEx {
    /** A phone window has no split action bar. */
    public static void setSplitActionBarAlways(Window window, boolean split) {
    }

    public static void setCloseOnTouchOutside(Window window, boolean close) {
        window.setCloseOnTouchOutside(close);
    }
}
