package com.android.contacts.hwsdk;

import com.hihonor.android.telephony.PhoneNumberUtilsEx;

/**
 * Every method forwards to PhoneNumberUtilsEx; null or odd numbers are not checked here.
 */
public class PhoneNumberUtilsF {
    private PhoneNumberUtilsF() {
    }

    public static boolean isEmergencyNumber(int i, String str) {
        return PhoneNumberUtilsEx.isEmergencyNumber(i, str);
    }

    public static boolean isUriNumber(String str) {
        return PhoneNumberUtilsEx.isUriNumber(str);
    }

    public static String convertPreDial(String str) {
        return PhoneNumberUtilsEx.convertPreDial(str);
    }

    public static String extractNetworkPortionAlt(String str) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(str);
    }
}
