/*
 * Implements the common-utilities callback that is handed to the RCS feature provider. Number
 * formatting is delegated to PhoneNumberFormatter, and SIM and account initialisation is only
 * requested here, by posting a local broadcast on the app's base context.
 */
package com.hihonor.contacts.standardlib.rcs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.StandardAbilityManager;

/**
* CommonUtilsCallBack
**/
public class CommonUtilsCallBack implements ICommonUtilsCallBack {

    /**
     * formatNumber
     * @param context Context
     * @param number String
     * @return String
     */
    @Override
    public String formatNumber(Context context, String number) {
        return PhoneNumberFormatter.formatNumber(context, number);
    }

    @Override
    public void initSimAndAccount() {
        Context mContext = StandardAbilityManager.Companion.getBaseContext();
        if (mContext != null) {
            Intent intent = new Intent("com.hihonor.contacts.action.init_sim_and_account");
            // LocalBroadcastManager delivers only within this process, so a receiver registered in
            // the app for this action has to do the actual initialisation.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else {
            // With no base context nothing is sent, and the only trace is this warning.
            Log.w("CommonUtilsCallBack",
                    "Failed to initSimAndAccount due to context is NULL ");
        }
    }
}
