/*
 * Returns the device's platform SDK level and ignores the defaultVersion argument.
 */
package com.android.contacts.compat;

import android.os.Build;

public class SdkVersionOverride {
    private SdkVersionOverride() {
    }

    public static int getSdkVersion(int defaultVersion) {
        return Build.VERSION.SDK_INT;
    }
}
