/*
 * Static helpers for SIM slots: whether a slot is active, the default 4G slot, the user's outgoing
 * phone account, IMEIs, slot labels, SIM-activation change broadcasts and the phone number. Most
 * of them delegate to HwTelephonyManagerF, TelephonyManagerF, TelecomManagerF and SimStateManager.
 * On a null context, a missing permission or an exception from a delegate, they generally return
 * null, false, 0 or "". Slots are numbered 0 and 1.
 */
package com.hihonor.simstate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;
import com.hihonor.simstate.miscs.TelecomManagerF;
import com.hihonor.simstate.miscs.TelephonyManagerF;

import java.util.List;

public class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";
    /**
     * Named nulls returned where a null context leaves nothing to compute.
     */
    private static final String NULL_OBJECT_STRING = null;
    private static final String[] NULL_OBJECT_ARRAY_STRING = null;

    private static final SimDisplayInfo NULL_OBJECT_SIMDISPLAY_INFO = null;

    /**
     * resId 0 means no label exists, and name then stays "".
     */
    public static class SimDisplayInfo {
        public int resId = 0;
        public String name = "";
    }

    /**
     * Needs READ_PHONE_STATE; any SecurityException or other RuntimeException from the sub-state
     * query gives false instead of propagating.
     */
    public static boolean isSimActive(Context context, int slotId) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        boolean isActive = false;
        try {
            // Sub state 1 means the card is active
            if(HwTelephonyManagerF.getSubState(slotId)
                    == 1){
                isActive = true;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "HwTelephonyManagerF.getSubState not permission.");
        } catch (RuntimeException e) {
            Log.w(TAG, "HwTelephonyManagerF.getSubState not fail.");
        }
        return isActive;
    }

    /**
     * Any failure, including a Throwable outside the vendor exception, falls back to slot 0, which
     * the logs call SUB1.
     */
    public static int getUserDefaultSubscription() {
        try {
            return TelephonyManagerF.getDefault4gSlotId();
        } catch (NoExtAPIException e) {
            Log.w(TAG,"no ext api exception thrown in getDefault4GSlotId method " +
                         "hence returning SUB1");

        } catch (Throwable e) {
            Log.w(TAG,"Unsupported exception thrown in getDefault4GSlotId method " +
                         "hence returning SUB1");
        }
        return 0;
    }

    /**
     * Walks the call-capable accounts and maps each one to a subscription ID and then to a slot.
     * The first account on the requested slot becomes the user-selected outgoing account. With no
     * match, a missing permission or no TelecomManager, the selection is left as it is.
     */
    public static void setDefaultSimcard(Context context, int slotId) {
        if (context == null) {
            return;
        }
        Object mgr = context.getSystemService(Context.TELECOM_SERVICE);
        if ((context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) || !(mgr instanceof TelecomManager)) {
            return;
        }

        TelecomManager mTcmManager = (TelecomManager) mgr;
        List<PhoneAccountHandle> phneAccountList = mTcmManager.getCallCapablePhoneAccounts();
        HwTelephonyManager.getDefault();
        for (PhoneAccountHandle phoneAccountHandle : phneAccountList) {
            PhoneAccount phoneAccount = mTcmManager.getPhoneAccount(phoneAccountHandle);
            int accountSubId = HwTelephonyManager.getSubIdForPhoneAccount(phoneAccount);
            int accountSlotId = SimStateManager.getInstance(context).
                    getSlotidBasedOnSubscription(accountSubId);
            if (accountSlotId == slotId) {
                TelecomManagerF.setUserSelectedOutgoingPhoneAccount(mTcmManager,
                        phoneAccountHandle);
                break;
            }
        }
    }

    public static String[] getDualIMEIs(Context context) {
        SimStateManager simStateManager = SimStateManager.getInstance(context);
        if ((context == null) || (simStateManager == null)) {
            return NULL_OBJECT_ARRAY_STRING;
        }
        // Always reads slots 0 and 1 in that order.
        String[] imeis = new String[]{simStateManager.getImei(0),
                simStateManager.getImei(1)};
        HwLog.w(TAG, false, "IMEI1 : " + HelpUtils.interceptString(imeis[0], 4) + " ;"
                + "IMEI2 : " + HelpUtils.interceptString(imeis[1], 4));
        return imeis;
    }

    /**
     * A label exists only when both SIMs are enabled: slot 0 maps to sim_one_account_name and any
     * other slot to sim_two_account_name. For example, slot 1 with both SIMs enabled gets the
     * second string; with one SIM enabled resId stays 0 and name "".
     */
    public static SimDisplayInfo getSimCardDisplayLabelWithResId(Context context, int slotId) {
        if (context == null) {
            return NULL_OBJECT_SIMDISPLAY_INFO;
        }
        SimDisplayInfo simDisplayInfo = new SimDisplayInfo();
        int resId = simDisplayInfo.resId;
        if (SimStateManager.getInstance(context).isBothSimEnabled()) {
            if (slotId == 0) {
                resId = R.string.sim_one_account_name;
            } else {
                resId = R.string.sim_two_account_name;
            }
        }
        if (resId == 0) {
            resId = 0;
        }
        simDisplayInfo.resId = resId;
        if (simDisplayInfo.resId > 0) {
            simDisplayInfo.name = context.getResources().getString(resId);
        }
        return simDisplayInfo;
    }

    /**
     * Compares the stored "sim_activated" flag with the live state and sends a local broadcast
     * only when they differ. The broadcast carries "1" or "0", the slot under "phone" and the
     * subscription ID.
     */
    public static void updateSimActivationStatus(Context context, SharedPreferences prefs,
            int slotId, int subId) {
        if ((context == null) || (prefs == null)) {
            return;
        }

        boolean hasActivated = prefs.getBoolean("sim_activated", false);
        boolean currentStatus = isSimActive(context, slotId);
        if (hasActivated == currentStatus) {
            return;
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (localBroadcastManager == null) {
            return;
        }

        Intent intent = new Intent()
                .setAction("com.hihonor.simstate.LOCAL_ACTION_SIM_ACTIVATED");
        intent.putExtra("key_sim_actived", currentStatus ? "1" : "0");
        intent.putExtra("phone", slotId);
        intent.putExtra("key_sub_id", subId);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns null for a null context, otherwise the slot label or "".
     */
    public static String getSimCardDisplayLabel(Context context, int slotId) {
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        return getSimCardDisplayLabelWithResId(context, slotId).name;
    }

    /**
     * Either of the two permissions is enough; with neither it returns "". The line-1 number comes
     * from the default TelephonyManager, and slot 0 is used for the fallbacks.
     */
    public static String getSimIccNumber(Context context) {
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        if ((ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_NUMBERS")
                != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED)) {
            Log.e("SettingsEx", "permission not allowd, check it!");
            return "";
        }
        return getSimImpuNumber(context, SimStateUtils.getTelephonyManager(context).getLine1Number(), 0);
    }

    /**
     * Fallback chain: the given number, then the number derived from IMPU, then the one stored in
     * the database. A null context returns the given number unchanged.
     */
    private static String getSimImpuNumber(Context context, String simNumber, int slotId) {
        String result = simNumber;
        if ((context != null) && TextUtils.isEmpty(simNumber)) {
            result = HwTelephonyManagerF.getLine1NumberFromImpu(slotId);
            if (TextUtils.isEmpty(result)) {
                result = SimStateManager.getInstance(context).getSimNumberFromDb(slotId);
            }
        }
        return result;
    }

    /**
     * Passes the call straight through without catching exceptions.
     */
    public static String getSatelliteImei(int slotId) {
        return HwTelephonyManager.getDefault().getSatelliteImei(slotId);
    }
}
