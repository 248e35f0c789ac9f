// Stand-in for the phone maker's framework class com.hihonor.android.telephony.TelephonyIntentsEx (not served anywhere).
package com.hihonor.android.telephony;

/** Extras of the SPN/PLMN update broadcast. */
public class TelephonyIntentsEx {
    public static String getExtraShowPlmn() {
        return "showPlmn";
    }

    public static String getExtraPlmn() {
        return "plmn";
    }

    public static String getExtraShowSpn() {
        return "showSpn";
    }

    public static String getExtraSpn() {
        return "spn";
    }
}
