package com.hihonor.contacts.dialpadfeature.dialpad.compactbility;

import androidx.core.os.BuildCompat;

public final class CompatUtils {

    /**
     * True on Android N or later, as BuildCompat reports it.
     */
    public static boolean isNCompatible() {
        return BuildCompat.isAtLeastN();
    }
}
