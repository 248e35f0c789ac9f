// Stand-in for the phone maker's framework class com.hihonor.android.telephony.PhoneNumberUtilsEx (not served anywhere).
package com.hihonor.android.telephony;

import android.telephony.PhoneNumberUtils;

public class PhoneNumberUtilsEx {
    public static String convertPreDial(String number) {
        return PhoneNumberUtils.convertPreDial(number);
    }

    public static boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtils.isEmergencyNumber(subId, number);
    }

    public static boolean isUriNumber(String number) {
        return PhoneNumberUtils.isUriNumber(number);
    }

    public static String extractNetworkPortionAlt(String number) {
        return PhoneNumberUtils.extractNetworkPortionAlt(number);
    }
}
