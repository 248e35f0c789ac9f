/*
 * Checks, through TelephonyEx.Mms, whether an MMS address is an email address.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.provider.TelephonyEx;

public final class TelephonyF {

    public static final class Mms {
        public static boolean isEmailAddress(String address) {
            return TelephonyEx.Mms.isEmailAddress(address);
        }
    }
}
