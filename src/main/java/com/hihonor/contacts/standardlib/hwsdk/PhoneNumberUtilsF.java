package com.hihonor.contacts.standardlib.hwsdk;

/**
 * Phone number checks, under the name the standard library's callers import: the hwsdk
 * PhoneNumberUtilsF.
 */
public final class PhoneNumberUtilsF {
    private PhoneNumberUtilsF() {
    }

    public static String convertPreDial(String number) {
        return com.android.contacts.hwsdk.PhoneNumberUtilsF.convertPreDial(number);
    }

    public static boolean isUriNumber(String number) {
        return com.android.contacts.hwsdk.PhoneNumberUtilsF.isUriNumber(number);
    }

    public static boolean isEmergencyNumber(int subId, String number) {
        return com.android.contacts.hwsdk.PhoneNumberUtilsF.isEmergencyNumber(subId, number);
    }
}
