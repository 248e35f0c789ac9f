// Stand-in for the phone maker's framework class com.hihonor.android.app.HwMultiWindowEx (not served anywhere).
package com.hihonor.android.app;

public class HwMultiWindowEx {
    /** The maker's floating multi-window mode; a plain phone has none. */
    public static boolean isInMultiWindowMode() {
        return false;
    }
}
