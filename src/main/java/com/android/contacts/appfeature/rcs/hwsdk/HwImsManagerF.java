package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.Context;

import com.hihonor.android.ims.HwImsManager;

/**
 * Encapsulating the hiave api HwImsManager
 */
public class HwImsManagerF {
    /**
     * Get the Enhanced 4G Lte Mode Setting result which user choice enabled or not
     * @param context context
     * @param subId SubId
     * @return Is enhanced setting enabled
     */
    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int subId) {
        // This reports the user's setting for the given subscription id, not whether the network
        // offers the feature.
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context, subId);
    }
}
