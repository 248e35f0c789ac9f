/*
 * Answers queries for IMS registration, Wi-Fi calling availability and the default 4G slot from
 * HwTelephonyManager.getDefault(), fetching that instance again on each call.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.telephony.HwTelephonyManager;

public class HwTelephonyManagerF {
    private HwTelephonyManagerF() {
    }

    public static boolean isImsRegistered() {
        return HwTelephonyManager.getDefault().isImsRegistered();
    }
    
    public static boolean isWifiCallingAvailable() {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable();
    }

    public static int getDefault4gSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }
}
