/*
 * Passes an alpha tag to HwIccUtilsEx and returns its encoding length unchanged.
 */
package com.hihonor.simstate.miscs;

import com.hihonor.android.telephony.HwIccUtilsEx;

public class HwIccUtilsF {
    public static int getAlphaTagEncodingLength(String alphaTag) {
        return HwIccUtilsEx.getAlphaTagEncodingLength(alphaTag);
    }
}
