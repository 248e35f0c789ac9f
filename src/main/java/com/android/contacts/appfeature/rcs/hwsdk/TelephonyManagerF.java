/*
 * Answers SIM questions: the default 4G slot comes straight from TelephonyManagerEx, while
 * multi-SIM support is decided by counting active modems.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils;

/**
 * Encapsulate Hiave TelephonyManagerEx
 */
public class TelephonyManagerF {
    private static final String TAG = "TelephonyManagerF";

    public static int getDefault4GSlotId() {
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    public static boolean isMultiSimEnabled(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "isMultiSimEnabled context is null");
            return false;
        }
        // Starts false so that a null TelephonyManager also reports single SIM.
        boolean isMultiSimEnabled = false;
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        // Needs more than one active modem: a count of 1 leaves false, while 2 gives true.
        if (telephonyManager != null && telephonyManager.getActiveModemCount() > 1) {
            isMultiSimEnabled = true;
        }
        return isMultiSimEnabled;
    }
}
