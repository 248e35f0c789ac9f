package com.android.contacts.appfeature.rcs.hwsdk;

import com.hihonor.android.telephony.HwTelephonyManager;

/**
 * Encapsulation of internal class HwTelphonyManager
 */
public class HwTelephonyManagerF {
    /**
     * Whether support WiFi call or not
     * @return Is WiFi call available
     */
    public static boolean isWifiCallingAvailable() {
        // Checks without a subscription id. Use the int overload for one particular SIM.
        return HwTelephonyManager.isWifiCallingAvailable();
    }

    /**
     * Whether enable/disable Video call
     * @return Is Video call enabled
     */
    public static boolean isVideoCallingEnabled() {
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    public static boolean isWifiCallingAvailable(int subId){
        // Goes through the getDefault() instance, unlike the static no-argument overload above.
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(subId);
    }
}
