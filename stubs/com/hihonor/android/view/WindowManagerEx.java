// Stand-in for the phone maker's framework class com.hihonor.android.view.WindowManagerEx (not served anywhere).
package com.hihonor.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams mParams;
        private int mHwFlags;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        /** How a window uses the curved sides; a flat screen has none to use. */
        public void setDisplaySideMode(int mode) {
        }

        public void addPrivateFlags(int flags) {
            mParams.privateFlags |= flags;
        }

        /** The maker's own window flags, which a plain phone's window manager does not read. */
        public void addHwFlags(int flags) {
            mHwFlags |= flags;
        }

        /** A flat screen has no side region. */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }
    }
}
