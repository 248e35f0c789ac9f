// Stand-in for the phone maker's framework class com.hihonor.android.telephony.HwIccUtilsEx (not served anywhere).
package com.hihonor.android.telephony;

import com.android.internal.telephony.GsmAlphabet;

public class HwIccUtilsEx {
    /** Bytes a SIM alpha tag takes: one per character in the GSM alphabet, else UCS-2 (2 per character plus 1). */
    public static int getAlphaTagEncodingLength(String alphaTag) {
        if (alphaTag == null) {
            return 0;
        }
        try {
            return GsmAlphabet.countGsmSeptetsUsingTables(alphaTag, true, 0, 0);
        } catch (RuntimeException e) {
            return alphaTag.length() * 2 + 1;
        }
    }
}
