/*
 * Static helpers over the platform window manager extension: reading the display side region from
 * window insets, adding a private flag through an activity's window attributes, and adding
 * extension flags to layout parameters through LayoutParamsF.
 */
package com.hihonor.contacts.standardlib.hwsdk.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;

import java.util.Optional;

public class WindowManagerF {
    public static Optional<DisplaySideRegionEx> getDisplaySideRegion(WindowInsets insets) {
        // Optional.ofNullable turns a null side region into an empty Optional, so callers need no
        // null check.
        return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets));
    }

    public static void disableOverlayWindow(Activity activity) {
        // A null activity, or one whose window is null, leaves everything untouched.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            WindowManagerEx.LayoutParamsEx attrs =
                    new WindowManagerEx.LayoutParamsEx(window.getAttributes());
            attrs.addPrivateFlags(524288);
        }
    }

    public static final class LayoutParamsF {
        private WindowManagerEx.LayoutParamsEx mLayoutParamsEx;
        public LayoutParamsF(WindowManager.LayoutParams lp) {
            mLayoutParamsEx = new WindowManagerEx.LayoutParamsEx(lp);
        }

        public void addHwFlags(int flags) {
            mLayoutParamsEx.addHwFlags(flags);
        }
    }

}
