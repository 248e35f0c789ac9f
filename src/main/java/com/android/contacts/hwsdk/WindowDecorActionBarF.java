/*
 * Static forwarder that turns action bar animation on or off through WindowDecorActionBarEx; the
 * private constructor blocks instantiation.
 */
package com.android.contacts.hwsdk;

import android.app.ActionBar;

import com.hihonor.android.app.WindowDecorActionBarEx;

/**
 * WindowDecorActionBarF
 */

public class WindowDecorActionBarF {
    private WindowDecorActionBarF() {
    }

    public static void setAnimationEnable(ActionBar bar, boolean enable) {
        WindowDecorActionBarEx.setAnimationEnable(bar, enable);
    }
}
