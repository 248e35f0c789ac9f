// Stand-in for the phone maker's framework class com.hihonor.android.telephony.TelephonyManagerEx (not served anywhere).
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
    public static int getDefault4GSlotId() {
        return 0;
    }

    /** Only the system phone app may run PIN MMI codes. */
    public static boolean handlePinMmi(TelephonyManager tm, String dialString) {
        return false;
    }

    public static boolean isOffhook(TelephonyManager tm) {
        return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public static int getCurrentPhoneType(TelephonyManager tm) {
        return tm.getPhoneType();
    }

    public static int getCurrentPhoneType(TelephonyManager tm, int subId) {
        return tm.createForSubscriptionId(subId).getPhoneType();
    }

    /** The IMSI of the subscription's card (of the default one for an id the phone lacks). */
    public static String getSubscriberId(TelephonyManager tm, int subId) {
        TelephonyManager sim = tm.createForSubscriptionId(subId);
        try {
            return (sim == null ? tm : sim).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
