/*
 * Supplies the intent extra key names for network name and service fields. Four keys come from the
 * platform extension, and three are fixed literals defined here.
 */
package com.hihonor.simstate.miscs;

import com.hihonor.android.telephony.TelephonyIntentsEx;

public class TelephonyIntentsF {

    /**
     * getExtraShowPlmn.
     *
     * @return String
     */
    public static String getExtraShowPlmn() {
        return TelephonyIntentsEx.getExtraShowPlmn();
    }

    /**
     * getExtraPlmn.
     *
     * @return String
     */
    public static String getExtraPlmn() {
        return TelephonyIntentsEx.getExtraPlmn();
    }

    /**
     * getExtraShowSpn.
     *
     * @return String
     */
    public static String getExtraShowSpn() {
        return TelephonyIntentsEx.getExtraShowSpn();
    }

    /**
     * getExtraSpn.
     *
     * @return String
     */
    public static String getExtraSpn() {
        return TelephonyIntentsEx.getExtraSpn();
    }

    /**
     * These three keys are hard-coded rather than fetched from the extension, so they must match
     * the keys used by whatever code fills the intent.
     */
    public static String getExtraShowWifi() {
        return "showWifi";
    }

    public static String getExtraSstInService() {
        return "isSstInService";
    }

    public static String getExtraWifi() {
        return "wifi";
    }


}
