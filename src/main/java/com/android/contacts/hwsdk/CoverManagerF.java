/*
 * Reports through CoverManagerEx whether the device cover is open.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.cover.CoverManagerEx;

public class CoverManagerF {
    private CoverManagerF() {
    }

    public static boolean isCoverOpen() {
        return CoverManagerEx.isCoverOpen();
    }
}
