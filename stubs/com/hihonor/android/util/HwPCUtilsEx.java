// Stand-in for the phone maker's framework class com.hihonor.android.util.HwPCUtilsEx (not served anywhere).
package com.hihonor.android.util;

public class HwPCUtilsEx {
    /** No car screen is cast on a plain phone. */
    public static boolean isHiCarCastMode() {
        return false;
    }
}
