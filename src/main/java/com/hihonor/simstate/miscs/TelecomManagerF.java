package com.hihonor.simstate.miscs;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.hihonor.android.telecom.TelecomManagerEx;

/**
 * Static helpers that use the TelecomManager the caller passes in rather than obtaining one
 * themselves.
 */
public class TelecomManagerF {

    /**
     * setDefaultDialer.
     *
     * @param mService     mService
     * @param packageName packageName
     * @return boolean
     */
    public static boolean setDefaultDialer(TelecomManager mService, String packageName) {
        // The delegate's boolean result is returned unchanged, so callers must handle false.
        return TelecomManagerEx.setDefaultDialer(mService, packageName);
    }

    /**
     * getAllPhoneAccountsCount.
     *
     * @param mService mService
     * @return int
     */
    public static int getAllPhoneAccountsCount(TelecomManager mService) {
        return TelecomManagerEx.getAllPhoneAccountsCount(mService);
    }

    /**
     * setUserSelectedOutgoingPhoneAccount.
     *
     * @param mService     mService
     * @param phoneAccount phoneAccount
     */
    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager mService,
            PhoneAccountHandle phoneAccount) {
        // Returns nothing, so callers cannot learn here whether the selection took effect.
        TelecomManagerEx.setUserSelectedOutgoingPhoneAccount(mService, phoneAccount);
    }
}
