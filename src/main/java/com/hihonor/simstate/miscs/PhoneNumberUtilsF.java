package com.hihonor.simstate.miscs;

import com.hihonor.android.telephony.PhoneNumberUtilsEx;

public class PhoneNumberUtilsF {

    /**
     * isEmergencyNumber.
     *
     * @param subId     subId
     * @param number number
     * @return boolean
     */
    public static boolean isEmergencyNumber(int subId, String number) {
        // The subscription id is forwarded along with the number, so the check is tied to that
        // subscription.
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }
}
