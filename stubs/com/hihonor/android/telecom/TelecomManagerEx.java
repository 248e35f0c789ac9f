// Stand-in for the phone maker's framework class com.hihonor.android.telecom.TelecomManagerEx (not served anywhere).
package com.hihonor.android.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

public class TelecomManagerEx {
    /** Only the system may change the default dialer. */
    public static boolean setDefaultDialer(TelecomManager tm, String packageName) {
        return false;
    }

    public static int getAllPhoneAccountsCount(TelecomManager tm) {
        return tm.getCallCapablePhoneAccounts().size();
    }

    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager tm, PhoneAccountHandle handle) {
        tm.setUserSelectedOutgoingPhoneAccount(handle);
    }
}
