/*
 * Maps a subscription id to its SIM slot index by passing it straight to the platform extension's
 * getSlotIndex.
 */
package com.hihonor.simstate.miscs;

import com.hihonor.android.telephony.SubscriptionManagerEx;

public class SubscriptionManagerF {
    /**
     * getSlotId.
     *
     * @param subscriptionId subscriptionId
     * @return int
     */
    public static int getSlotId(int subscriptionId) {
        return SubscriptionManagerEx.getSlotIndex(subscriptionId);
    }
}
