/*
 * Sends the RCS service a capability request for one phone number, and only when the number is
 * non-empty and RCS is both enabled and switched on in settings.
 */
package com.android.contacts.appfeature.rcs.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.RcsApplication;

/**
 * Asks the RCS service for the capabilities of one number, when RCS is on.
 */
public final class RcsCapabilityRequester {
    private RcsCapabilityRequester() {
    }

    public static void request(String number) {
        if (TextUtils.isEmpty(number) || !ConfigCallBack.isRcsEnabled()
                || !ConfigCallBack.isRcsSettingSwitchOn()) {
            return;
        }
        RcsMsgUtils utils = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        if (utils != null) {
            // normalizeNumber strips separators, so "+1 555-0100" goes out as "+15550100".
            utils.sendRequestContactCapabilities(PhoneNumberUtils.normalizeNumber(number));
        }
    }
}
