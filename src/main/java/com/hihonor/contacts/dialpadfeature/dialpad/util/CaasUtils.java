package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.text.TextUtils;

public class CaasUtils {

    /**
     * check voip numbers
     *
     * @param number number to be checked
     * @return the result of the check
     */

    public static boolean isVoipNumber(String number) {
        // Null or empty input is never a VoIP number.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The length includes the plus sign, so "+887" followed by 10 or 11 digits matches.
        if (number.startsWith("+887") && (number.length() == 14 || number.length() == 15)) {
            return true;
        }
        return false;
    }
}
