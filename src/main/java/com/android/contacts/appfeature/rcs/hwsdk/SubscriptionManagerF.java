package com.android.contacts.appfeature.rcs.hwsdk;

import com.hihonor.android.telephony.SubscriptionManagerEx;

/**
 * Encapsulation of SubscriptionManagerEx in hiave
 */
public class SubscriptionManagerF {
    /**
     * Get the slotIndex according to the given subId
     * @param subId SubId
     * @return Sim card slot id
     */
    public static int getSlotIndex(int subId) {
        // Maps a subscription id to its SIM slot. The result for an unknown id is whatever
        // SubscriptionManagerEx returns.
        return SubscriptionManagerEx.getSlotIndex(subId);
    }
}
