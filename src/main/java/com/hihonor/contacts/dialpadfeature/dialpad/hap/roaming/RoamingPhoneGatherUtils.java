package com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming;

import android.app.Activity;
import android.content.Intent;

/**
 * Roaming calls: while roaming, the phone's call can first ask which country's number is meant.
 */
public class RoamingPhoneGatherUtils {
    private RoamingPhoneGatherUtils() {
    }

    /**
     * Whether the roaming question took over the call. The question is the vendor's roaming dial
     * assistant, which this phone does not have: the number is dialled as it is.
     */
    public static boolean parseSingleCardRoamingPhoneItemData(Activity activity, Intent intent, int type) {
        return false;
    }
}
