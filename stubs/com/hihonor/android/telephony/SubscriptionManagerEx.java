// Stand-in for the phone maker's framework class com.hihonor.android.telephony.SubscriptionManagerEx (not served anywhere).
package com.hihonor.android.telephony;

import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import com.hihonor.android.util.HostContext;

/**
 * On the maker's phones a SIM's sub id equals its slot index. A slot has a subscription while the
 * phone's SIM state says a card is in it (neither absent nor unknown).
 */
public class SubscriptionManagerEx {
    private static boolean hasSim(int slotIndex) {
        TelephonyManager tm = HostContext.get().getSystemService(TelephonyManager.class);
        if (slotIndex < 0 || slotIndex >= tm.getActiveModemCount()) {
            return false;
        }
        int state = tm.getSimState(slotIndex);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static int getSlotIndex(int subId) {
        return hasSim(subId) ? subId : SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    public static int[] getSubId(int slotIndex) {
        return hasSim(slotIndex) ? new int[] {slotIndex} : null;
    }
}
