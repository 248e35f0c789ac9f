// Stand-in for the phone maker's framework class com.hihonor.android.cover.CoverManagerEx (not served anywhere).
package com.hihonor.android.cover;

public class CoverManagerEx {
    /** A plain phone has no smart cover, so it is never closed. */
    public static boolean isCoverOpen() {
        return true;
    }
}
