/*
 * Passes phone number checks and conversions to PhoneNumberUtilsEx: emergency-number detection for
 * a subscription id, URI-number detection, pre-dial conversion and extraction of the network
 * portion. Each result is returned unchanged.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.telephony.PhoneNumberUtilsEx;

public class PhoneNumberUtilsF {
    private PhoneNumberUtilsF() {
    }

    public static boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }

    public static boolean isUriNumber(String number) {
        return PhoneNumberUtilsEx.isUriNumber(number);
    }

    public static String convertPreDial(String number) {
        return PhoneNumberUtilsEx.convertPreDial(number);
    }

    public static String extractNetworkPortionAlt(String number) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(number);
    }
}
