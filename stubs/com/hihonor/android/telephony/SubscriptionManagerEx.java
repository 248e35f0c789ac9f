// Stand-in for the phone maker's framework class com.hihonor.android.telephony.SubscriptionManagerEx (not served anywhere).
package com.hihonor.android.telephony;

import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import com.hihonor.android.util.HostContext;

/** On the maker's phones a SIM's sub id equals its slot index. */
public class SubscriptionManagerEx {
    private static int slotCount() {
        return HostContext.get().getSystemService(TelephonyManager.class).getActiveModemCount();
    }

    public static int getSlotIndex(int subId) {
        return subId >= 0 && subId < slotCount() ? subId : SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    public static int[] getSubId(int slotIndex) {
        return slotIndex >= 0 && slotIndex < slotCount() ? new int[] {slotIndex} : null;
    }
}
