// Stand-in for the phone maker's framework class com.hihonor.android.provider.TelephonyEx (not served anywhere).
package com.hihonor.android.provider;

import android.provider.Telephony;

public class TelephonyEx {
    public static final class Mms {
        public static boolean isEmailAddress(String address) {
            return Telephony.Mms.isEmailAddress(address);
        }
    }
}
