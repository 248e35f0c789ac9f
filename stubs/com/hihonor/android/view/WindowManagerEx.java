// Stand-in for the phone maker's framework class com.hihonor.android.view.WindowManagerEx (not served anywhere).
package com.hihonor.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams mParams;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        /** How a window uses the curved sides; a flat screen has none to use. */
        public void setDisplaySideMode(int mode) {
        }

        public void addHwFlags(int flags) {
            mParams.privateFlags |= flags;
        }

        /** A flat screen has no side region. */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }
    }
}
