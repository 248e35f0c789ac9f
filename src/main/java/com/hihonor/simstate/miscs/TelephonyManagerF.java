/*
 * Wraps TelephonyManager queries so that a missing context or manager yields a fallback value
 * instead of an exception: an empty string, null, -1, 0 or false, depending on the method. Most
 * slot-taking overloads first ask the SimStateManager singleton whether the slot is enabled. They
 * then have it map the slot to a subscription id and get a subscription-scoped manager from
 * TelephonyManagerUtils. Overloads without a slot use the default manager, and a few calls go
 * straight to the platform extension with no guards. No state is kept between calls.
 */
package com.hihonor.simstate.miscs;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils;
import com.hihonor.simstate.SimStateManager;

public class TelephonyManagerF {

    private static final String TAG = "TelephonyManagerF";

    /**
     * A named null returned as the failure value by getNetworkOperatorName, getSimCountryIso and
     * getVoiceMailNumber, so their callers must null-check, unlike callers of the methods that
     * fall back to an empty string.
     */
    private static final String NULL_OBJECT_STRING = null;


    /**
     * getDefault4gSlotId.
     *
     * @return int
     */
    public static int getDefault4gSlotId() {
        // Delegates directly with no fallback handling, unlike the context-based methods below.
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    /**
     * handlePinMmi.
     *
     * @param dialString dialString
     * @return boolean
     */
    public static boolean handlePinMmi(TelephonyManager tm, String dialString) {
        // The given manager is passed through unchecked, so a null check on tm is left to the
        // extension or the caller.
        return TelephonyManagerEx.handlePinMmi(tm, dialString);
    }

    /**
     * isOffhook.
     *
     * @return boolean
     */
    public static boolean isOffhook(TelephonyManager tm) {
        // Same pass-through as handlePinMmi: tm is not null-checked here.
        return TelephonyManagerEx.isOffhook(tm);
    }


    /**
     * isMultiSimEnabled
     *
     * @param context context
     * @return boolean , is multi cards
     */
    public static boolean isMultiSimEnabled(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "isMultiSimEnabled context is null");
            return false;
        }
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        // The && short-circuits, so a null manager gives false without a call. Otherwise more than
        // one active modem counts as multi-SIM, e.g. a count of 2 gives true and a count of 1
        // gives false.
        return telephonyManager != null && telephonyManager.getActiveModemCount() > 1;
    }

    /**
     * getLine1Number
     *
     * @param context context
     * @param slotId  sim card id
     * @return String , line1Number
     */
    public static String getLine1Number(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getLine1Number context is null");
            return "";
        }
        // A disabled slot returns an empty string before any lookup, so the slot-to-subscription
        // mapping is only consulted for enabled slots.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return "";
        }
        // Only this method catches exceptions. A SecurityException from reading the line number is
        // logged apart from other failures, and both fall through to the empty-string return.
        try {
            // The manager is scoped to the subscription that SimStateManager maps this slot to, so
            // the number read belongs to that slot rather than the default subscription.
            TelephonyManager telephonyManager = TelephonyManagerUtils
                    .getTelephonyManager(context, SimStateManager
                            .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
            if (telephonyManager == null) {
                HwLog.w(TAG, false, "getLine1Number telephonyManager is null");
                return "";
            }
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "getLine1Number no permission");
        } catch (Exception e) {
            HwLog.w(TAG, false, "getLine1Number failed");
        }
        // Reached only after one of the exceptions above was caught and logged.
        return "";
    }

    /**
     * getNetworkOperatorName
     *
     * @param context context
     * @return String , NetworkOperatorName
     */
    public static String getNetworkOperatorName(Context context,int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getNetworkOperatorName context is null");
            return NULL_OBJECT_STRING;
        }
        // A disabled slot yields null, the same value as a missing context or manager, so callers
        // cannot tell these cases apart.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return NULL_OBJECT_STRING;
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getNetworkOperatorName telephonyManager is null");
            return NULL_OBJECT_STRING;
        }
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * getSimState
     *
     * @param context context
     * @return int , getSimState
     */
    public static int getSimState(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "getSimState context is null");
            return -1;
        }
        // Uses the default manager, so the state reported is not tied to a particular slot.
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getSimState telephonyManager is null");
            // -1 marks a failed lookup, separate from the state values the manager itself returns.
            return -1;
        }
        return telephonyManager.getSimState();
    }

    /**
     * getSimState
     *
     * @param context context
     * @param slotId  sim card id
     * @return int , getSimState
     */
    public static int getSimState(Context context, int slotId) {
        // Unlike the other slot overloads, this one skips the isSimEnabled check and does not
        // resolve a subscription id: it passes the slot index straight to the default manager, so
        // it still reports a state for a disabled slot.
        if (context == null) {
            HwLog.w(TAG, false, "getSimState2 context is null");
            return -1;
        }
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getSimState2 telephonyManager is null");
            return -1;
        }
        return telephonyManager.getSimState(slotId);
    }

    /**
     * getSimOperator
     *
     * @param context context
     * @param slotId  sim card id
     * @return String , SimOperator
     */
    public static String getSimOperator(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getSimOperator2 context is null");
            return "";
        }
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return "";
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getSimOperator2 telephonyManager is null");
            return "";
        }
        return telephonyManager.getSimOperator();
    }

    /**
     * getCallState
     *
     * @param context context
     * @return int , slot CallState
     */
    public static int getCallState(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "getCallState context is null");
            return -1;
        }
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getCallState telephonyManager is null");
            return -1;
        }
        // Called on the default manager, so this reports the call state of that manager's
        // subscription.
        return telephonyManager.getCallStateForSubscription();
    }

    /**
     * getCallState
     *
     * @param context context
     * @param slotId  sim card id
     * @return int, slot CallState
     */
    public static int getCallState(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getCallState2 context is null");
            return -1;
        }
        // A disabled slot returns -1, the same value as a missing context or manager.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return -1;
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getCallState2 telephonyManager is null");
            return -1;
        }
        // Same call as the slotless overload, but on a manager scoped to this slot's subscription,
        // which is what makes the result per slot.
        return telephonyManager.getCallStateForSubscription();
    }

    /**
     * getCurrentPhoneType
     *
     * @param context context
     * @return int , current PhoneType
     */
    public static int getCurrentPhoneType(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "getCurrentPhoneType context is null");
            // 0 is the fallback phone type whenever the context or manager is missing.
            return 0;
        }
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getCurrentPhoneType telephonyManager is null");
            return 0;
        }
        return TelephonyManagerEx.getCurrentPhoneType(telephonyManager);
    }

    /**
     * getCurrentPhoneType
     *
     * @param context context
     * @param slotId  sim card id
     * @return int , slot PhoneType
     */
    public static int getCurrentPhoneType(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getCurrentPhoneType2 context is null");
            return 0;
        }
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return 0;
        }

        // This overload checks that the slot is enabled but keeps the default manager. It passes
        // the slot's subscription id to the extension instead of building a subscription-scoped
        // manager.
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getCurrentPhoneType2 telephonyManager is null");
            return 0;
        }
        return TelephonyManagerEx
                .getCurrentPhoneType(telephonyManager,
                        SimStateManager.getInstance(context)
                                .getSubscriptionIdBasedOnSlot(slotId));
    }

    /**
     * getSubscriberId.
     *
     * @param context context
     * @return String
     */
    public static String getSubscriberId(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "getSubscriberId context is null");
            return "";
        }
        // The default manager returns the subscriber id of its subscription; an empty string is
        // the fallback.
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getSubscriberId telephonyManager is null");
            return "";
        }
        return telephonyManager.getSubscriberId();
    }

    /**
     * getSubscriberId.
     *
     * @param context context
     * @param slotId  sim card id
     * @return String
     */
    public static String getSubscriberId(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getSubscriberId2 context is null");
            return "";
        }
        // For a disabled slot the empty string is returned before the subscription id is resolved.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return "";
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getSubscriberId2 telephonyManager is null");
            return "";
        }
        return telephonyManager.getSubscriberId();
    }

    /**
     * isNetworkRoaming.
     *
     * @param context context
     * @param slotId  sim card id
     * @return boolean
     */
    public static boolean isNetworkRoaming(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "isNetworkRoaming context is null");
            return false;
        }
        // A disabled slot reports false, the same as a slot that is not roaming, so false alone
        // does not mean the slot is active.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return false;
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "isNetworkRoaming telephonyManager is null");
            return false;
        }
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * getSimCountryIso.
     *
     * @param context context
     * @param slotId  sim card id
     * @return String
     */
    public static String getSimCountryIso(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getSimCountryIso context is null");
            return NULL_OBJECT_STRING;
        }
        // Like getNetworkOperatorName, this returns null rather than an empty string when the slot
        // is disabled or the manager is missing.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return NULL_OBJECT_STRING;
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getSimCountryIso telephonyManager is null");
            return NULL_OBJECT_STRING;
        }
        return telephonyManager.getSimCountryIso();
    }

    /**
     * getVoiceMailNumber
     *
     * @param context context
     * @param slotId  sim card id
     * @return String
     */
    public static String getVoiceMailNumber(Context context, int slotId) {
        if (context == null) {
            HwLog.w(TAG, false, "getVoiceMailNumber context is null");
            return NULL_OBJECT_STRING;
        }
        // Disabled slots and missing managers both yield null here.
        if (!SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            return NULL_OBJECT_STRING;
        }

        TelephonyManager telephonyManager = TelephonyManagerUtils
                .getTelephonyManager(context, SimStateManager
                        .getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (telephonyManager == null) {
            HwLog.w(TAG, false, "getVoiceMailNumber telephonyManager is null");
            return NULL_OBJECT_STRING;
        }
        // The voicemail number comes from the manager scoped to the slot's subscription, so each
        // enabled slot can report its own value.
        return telephonyManager.getVoiceMailNumber();
    }
}
