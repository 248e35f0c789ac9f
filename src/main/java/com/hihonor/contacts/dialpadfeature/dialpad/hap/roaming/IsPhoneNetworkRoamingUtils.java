package com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Roaming state of the phone and number checks used when dialing abroad.
 */
public final class IsPhoneNetworkRoamingUtils {
    /** Inmarsat and the global satellite services (+870, +881, +882). */
    private static final String[] MARITIME_SATELLITE_PREFIXES = {"+870", "00870", "+881", "00881", "+882", "00882"};

    private IsPhoneNetworkRoamingUtils() {
    }

    public static boolean isPhoneNetworkRoaming(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    public static boolean isMaritimeSatelliteNumber(String number) {
        String cleaned = removeDashesAndBlanksBrackets(number);
        if (cleaned == null) {
            return false;
        }
        for (String prefix : MARITIME_SATELLITE_PREFIXES) {
            if (cleaned.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String removeDashesAndBlanksBrackets(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-()]", "");
    }
}
