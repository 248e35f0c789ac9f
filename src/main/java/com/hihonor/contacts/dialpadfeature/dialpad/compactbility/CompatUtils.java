/*
 * Static checks of the running platform's API level, used to gate features by Android version.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.compactbility;

import android.os.Build;

import androidx.core.os.BuildCompat;

public final class CompatUtils {

    /**
     * Delegates to AndroidX BuildCompat.isAtLeastN.
     */
    public static boolean isNCompatible() {
        return BuildCompat.isAtLeastN();
    }

    /**
     * True on Android L (API 21) or later.
     */
    public static boolean isLollipopCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
