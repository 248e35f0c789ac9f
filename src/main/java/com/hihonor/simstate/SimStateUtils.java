/*
 * Keeps a display name and operator details for each of two SIM slots, and answers SIM questions
 * for callers. Operator-changed broadcasts go through getSimNameFromBroadcast. It builds a display
 * name from the PLMN, the SPN and an MCC/MNC-based SPN, fills the per-slot SimCardName objects and
 * the static name fields, and reports whether the broadcast counted as a change. setSimcardName
 * refreshes the same state from settings and the network operator name. All of this state sits in
 * static fields, so every caller in the process shares it. The class also picks a slot for
 * emergency numbers, derives a 12-bit account order code and reads the airplane-mode setting.
 */
package com.hihonor.simstate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.simstate.common.MessageUtils;
import com.hihonor.simstate.miscs.PhoneNumberUtilsF;
import com.hihonor.simstate.miscs.TelephonyIntentsF;
import com.hihonor.simstate.miscs.TelephonyManagerF;

/**
 * class for record and transmis SimState
 *
 */
public class SimStateUtils {

    private static final String TAG = "SimStateUtils";

    /**
     * This action selects slot 0 in getSimNameFromBroadcast, and the SUB2 action below selects
     * slot 1.
     */
    private static final String ACTION_DSDS_SUB1_OPERATOR_CHANGED =
            "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED";

    private static final String ACTION_DSDS_SUB2_OPERATOR_CHANGED =
            "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED";

    /**
     * Holds the per-slot name data for slot 0, with the next field for slot 1; the getters below
     * return these same instances, so callers see every later update.
     */
    private static SimCardName sFirstSimCardName = new SimCardName();

    private static SimCardName sSecondSimCardName = new SimCardName();

    /**
     * Last display name accepted for slot 0; getSimNameFromBroadcast compares the newly built name
     * against it to decide whether to return true.
     */
    private static String SIMCARD1_NAME;

    private static String SIMCARD2_NAME;

    /**
     * SPN from the last slot-0 broadcast, kept only when its show flag was set and otherwise null;
     * setSimcardName writes it back into the SimCardName object.
     */
    private static String spnSimName1;

    private static String spnSimName2;

    /**
     * PLMN from the last slot-0 broadcast, under the same show-flag rule as the SPN fields.
     */
    private static String sPlmnSimName1;

    private static String sPlmnSimName2;

    /**
     * Only stored and returned here; nothing in this class calls the listener.
     */
    private static SimStateChangeListener sSimStateChangeListener = null;

    /**
     * get the name of sim card from intent broadcast.
     *
     * @param context this is android context which SimStateUtils calls from.
     * @param intent the Intent to get the SIM name changed message.
     * @return true if SIM card name was changed successfully.
     */
    public static boolean getSimNameFromBroadcast(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.w(TAG, "Parameters context or intent is null");
            return false;
        }

        String action = intent.getAction();

        String spnName ;
        String plmnName;
        String wifiName;
        boolean isSstInService;
        String name = null;

        // Any other action returns false at once. For the two known actions, the name stored for
        // that slot through SimStateManager is recorded first; if it is non-empty it later wins
        // over the name built from the broadcast.
        if (!ACTION_DSDS_SUB1_OPERATOR_CHANGED.equals(action)
                && !ACTION_DSDS_SUB2_OPERATOR_CHANGED.equals(action)) {
            return false;
        } else if (ACTION_DSDS_SUB1_OPERATOR_CHANGED.equals(action)) {
            name = SimStateManager.getInstance(context).getSimCardName(0);
            sFirstSimCardName.setNameFromSettings(name);
        } else {
            name = SimStateManager.getInstance(context).getSimCardName(1);
            sSecondSimCardName.setNameFromSettings(name);
        }

        // Each boolean extra defaults to false when missing, and each string extra may come back
        // null.
        boolean showSpn = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraShowSpn(), false);
        boolean showPlmn = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraShowPlmn(), false);
        boolean showWifi = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraShowWifi(), false);
        spnName = SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsF.getExtraSpn());
        plmnName = SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsF.getExtraPlmn());
        wifiName = SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsF.getExtraWifi());
        isSstInService = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraSstInService(), false);
        Log.i(TAG, "[getSimNameFromBroadcast]{action:" + intent.getAction()
                + ",spn:" + showSpn + "|" + spnName
                + ",plmn:" + showPlmn + "|" + plmnName
                + ",wifi:" + showWifi + "|" + wifiName
                + ",isSstInService" + isSstInService + "}");
        // Each name is trimmed and then set to null when nameIsEmpty rejects it, so the checks
        // below only need TextUtils.isEmpty.
        spnName = spnName == null ? null : spnName.trim();
        spnName = nameIsEmpty(spnName) ? null : spnName;
        plmnName = plmnName == null ? null : plmnName.trim();
        plmnName = nameIsEmpty(plmnName) ? null : plmnName;
        wifiName = wifiName == null ? null : wifiName.trim();
        wifiName = nameIsEmpty(wifiName) ? null : wifiName;
        StringBuilder displayNameBuilder = new StringBuilder();

        // Set once a PLMN has been appended, so that a following SPN gets a "|" separator.
        boolean isNeedOperator = false;
        if (showPlmn) {
            if (!TextUtils.isEmpty(plmnName)) {
                displayNameBuilder.append(plmnName);
                isNeedOperator = true;
            }
        }
        // Example: PLMN "OpA" and SPN "SpB", both shown, give "OpA|SpB". If the SPN is not shown
        // and the MCC/MNC lookup also returns "OpA" while the PLMN is shown, the result stays
        // "OpA", because the fallback is skipped when it would repeat the PLMN.
        if (showSpn && !TextUtils.isEmpty(spnName)) {
            if (isNeedOperator) {
                displayNameBuilder.append("|");
            }
            displayNameBuilder.append(spnName);
        } else {
            // The fallback SPN comes from the slot matching the action: 0 for SUB1 and 1 for SUB2.
            String mccMncSpn = ACTION_DSDS_SUB1_OPERATOR_CHANGED.equals(action)
                    ? MessageUtils.getSpnAccordingToMCCMNC(context, 0) : MessageUtils.getSpnAccordingToMCCMNC(context, 1);
            if (!TextUtils.isEmpty(mccMncSpn) && (!showPlmn || !mccMncSpn.equals(plmnName))) {
                if (isNeedOperator) {
                    displayNameBuilder.append("|");
                }
                displayNameBuilder.append(mccMncSpn);
            }
        }

        // The built string, which may be empty, is used only when the settings name is null or
        // empty.
        if (TextUtils.isEmpty(name)) {
            name = displayNameBuilder.toString();
        }

        if (ACTION_DSDS_SUB1_OPERATOR_CHANGED.equals(action)) {
            // SPN and PLMN are kept only when their show flag is set; the same values are pushed
            // into the SimCardName object.
            spnSimName1 = showSpn ? spnName : null;
            sPlmnSimName1 = showPlmn ? plmnName : null;
            // The boolean from setShowPlmnSpn, together with a changed name, decides whether this
            // broadcast counts as a change.
            boolean isPlmnSpnChange = sFirstSimCardName.setShowPlmnSpn(showPlmn, showSpn, showWifi);
            sFirstSimCardName.setPlmn(sPlmnSimName1);
            sFirstSimCardName.setIsSstInService(isSstInService);
            sFirstSimCardName.setSpn(spnSimName1);
            sFirstSimCardName.setWifi(wifiName);
            // Returning false here still leaves the SimCardName setters above applied; only
            // SIMCARD1_NAME stays unchanged.
            if (isPlmnSpnChange || !name.equals(SIMCARD1_NAME)) {
                SIMCARD1_NAME = name;
            } else {
                return false;
            }
        } else {
            // Same update as the slot-0 branch, for slot 1 and its fields.
            spnSimName2 = showSpn ? spnName : null;
            sPlmnSimName2 = showPlmn ? plmnName : null;
            boolean isPlmnSpnChange = sSecondSimCardName.setShowPlmnSpn(showPlmn, showSpn, showWifi);
            sSecondSimCardName.setPlmn(sPlmnSimName2);
            sSecondSimCardName.setIsSstInService(isSstInService);
            sSecondSimCardName.setSpn(spnSimName2);
            sSecondSimCardName.setWifi(wifiName);
            if (isPlmnSpnChange || !name.equals(SIMCARD2_NAME)) {
                SIMCARD2_NAME = name;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats null, "", any-case "null" and "0" as no name, so for example an SPN of "0" is
     * dropped.
     */
    private static boolean nameIsEmpty(String name) {
        return (name == null || name.isEmpty() || "null".equalsIgnoreCase(name) || "0".equals(name));
    }

    /**
     * Returns "" for a null context; otherwise SimCardName builds the slot-0 name.
     */
    public static String getSim1CardName(Context context) {
        if (context == null) {
            return "";
        }
        return sFirstSimCardName.getSimName(context, 0);
    }

    public static String getSim2CardName(Context context) {
        if (context == null) {
            return "";
        }
        return sSecondSimCardName.getSimName(context, 1);
    }

    /**
     * get the first simCardName.
     *
     * @return the first simCardName
     */
    public static SimCardName getFirstSimCardName() {
        return sFirstSimCardName;
    }

    /**
     * get the second simCardName.
     *
     * @return the second simCardName
     */
    public static SimCardName getSecondSimCardName() {
        return sSecondSimCardName;
    }

    /**
     * Set SimState Listener when receive broadcast of SIM state.
     *
     * @param listener the listener of sim state.
     */
    public static void setSimStateListener(SimStateChangeListener listener) {
        sSimStateChangeListener = listener;
    }

    /**
     * get SimStateChange Listener.
     *
     * @return the listener.
     */
    public static SimStateChangeListener getSimStateListener() {
        return sSimStateChangeListener;
    }

    /**
     * Clean simName when sim card removed.
     *
     * @param phoneId the subId of sim card.
     */
    public static void purgeSimCardName(int phoneId) {
        // Only ids 0 and 1 clear anything; any other id is ignored.
        switch (phoneId) {
            case 0:
                sFirstSimCardName.purgeSimName();
                break;
            case 1:
                sSecondSimCardName.purgeSimName();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the slot to dial the number as an emergency call on, or -1 when no check recognizes
     * it. With isSim false, only the framework's emergency list is consulted and a match gives 0.
     * Despite their names, the "Absent" locals hold the results of the card-present checks.
     */
    public static int getEmergencyNumberSimSlot(Context context, String number, boolean isSim) {
        if (TextUtils.isEmpty(number) && context == null) {
            return -1;
        }
        SimStateManager instance = SimStateManager.getInstance(context);
        if (isSim) {
            boolean isSim1StateAbsent = instance.isSim1CardPresent();
            boolean isSim2StateAbsent = instance.isSim2CardPresent();
            boolean isFirstSimViaSettings = instance.isSimEnabled(0);
            boolean isSecondSimViaSettings = instance.isSimEnabled(1);

            // Both cards present and enabled, and the number is an emergency number on both
            // subscriptions: slot 1 is used when the device is not DSDA and slot 1 is off-hook;
            // otherwise the user's default subscription is returned.
            if (isSim1StateAbsent && isFirstSimViaSettings) {
                if (isSim2StateAbsent && isSecondSimViaSettings) {
                    if (PhoneNumberUtilsF
                            .isEmergencyNumber(instance.getSubscriptionIdBasedOnSlot(1), number)
                            && PhoneNumberUtilsF.isEmergencyNumber(
                            instance.getSubscriptionIdBasedOnSlot(0), number)) {
                        if (!instance.isMultiSimDsda() && instance.phoneIsOffhook(1)) {
                            return 1;
                        }
                        return SimFactoryManager.getUserDefaultSubscription();
                    }
                }
            }
            // Only slot 1 has a card: its subscription decides.
            if (!isSim1StateAbsent && isSim2StateAbsent && PhoneNumberUtilsF
                    .isEmergencyNumber(instance.getSubscriptionIdBasedOnSlot(1), number)) {
                return 1;
            }
            // The remaining checks run in order and the first match wins. Neither slot enabled
            // means slot 0's subscription is checked, then slot 0 if enabled, then slot 1 if
            // present, then the framework-wide list.
            if (!isFirstSimViaSettings && !isSecondSimViaSettings && PhoneNumberUtilsF
                    .isEmergencyNumber(instance.getSubscriptionIdBasedOnSlot(0), number)) {
                return 0;
            }
            if (isFirstSimViaSettings && PhoneNumberUtilsF
                    .isEmergencyNumber(instance.getSubscriptionIdBasedOnSlot(0), number)) {
                return 0;
            }
            if (isSim2StateAbsent && PhoneNumberUtilsF
                    .isEmergencyNumber(instance.getSubscriptionIdBasedOnSlot(1), number)) {
                return 1;
            }
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                return 0;
            }
            return -1;
        } else {
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * it is call back to  PhoneNumberUtils.isEmergencyNumber(String number) at framework
     * It can be known if the calling number is emergency number
     * And also know if can call emergency number by the sim card is or not when at the no sim card state
     *
     * @param context the Context of current activity.
     * @param number the called number.
     * @param isSim is sim state inserted.
     * @return if the number is emergency number.
     */
    public static boolean isEmergencyNumber(Context context, String number, boolean isSim) {
        // Any slot result, including 0 or the default subscription, counts as emergency; only -1
        // means it is not.
        return getEmergencyNumberSimSlot(context, number, isSim) != -1;
    }

    /**
     * get TelephonyManager.
     * @param context the context of current activity.
     * @return the TelephonyManager.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        return TelephonyManagerUtils.getTelephonyManager(context);
    }

    /**
     * Reloads both slots: the settings names go into the static fields and the SimCardName
     * objects, together with the PLMN/SPN cached from the last broadcast and the network operator
     * name when nameIsEmpty accepts it. When a settings name is empty, the name that SimCardName
     * then builds is stored instead.
     */
    public static void setSimcardName(Context context) {
        SIMCARD1_NAME = SimStateManager.getInstance(context).getSimCardName(0);
        SIMCARD2_NAME = SimStateManager.getInstance(context).getSimCardName(1);
        sFirstSimCardName.setNameFromSettings(SIMCARD1_NAME);
        sSecondSimCardName.setNameFromSettings(SIMCARD2_NAME);

        // These cached values are null until a broadcast has set them, or when its show flags were
        // off.
        sFirstSimCardName.setPlmn(sPlmnSimName1);
        sFirstSimCardName.setSpn(spnSimName1);
        String operatorName1 = TelephonyManagerF.getNetworkOperatorName(context, 0);
        if (!nameIsEmpty(operatorName1)) {
            sFirstSimCardName.setNameFromTelephony(operatorName1);
        }
        if (TextUtils.isEmpty(SIMCARD1_NAME)) {
            SIMCARD1_NAME = sFirstSimCardName.getSimName(context, 0);
        }

        sSecondSimCardName.setPlmn(sPlmnSimName2);
        sSecondSimCardName.setSpn(spnSimName2);
        String operatorName2 = TelephonyManagerF.getNetworkOperatorName(context, 1);
        if (!nameIsEmpty(operatorName2)) {
            sSecondSimCardName.setNameFromTelephony(operatorName2);
        }
        if (TextUtils.isEmpty(SIMCARD2_NAME)) {
            SIMCARD2_NAME = sSecondSimCardName.getSimName(context, 1);
        }
    }

    /**
     * Order as much as possible the Accounts for each SIM card differently.
     * @param phoneAccount the name of current phoneAccount.
     * @param sim the number of SIM card.
     * @return the orderNumber.
     */
    public static int getAccountHashCode(String phoneAccount, String sim) {
        if (phoneAccount == null || sim == null) {
            return 0;
        }
        // XOR of the two hashes, masked to the low 12 bits, gives 0 to 4095. For example, 0x12345
        // becomes 0x345, which is 837. Different pairs can share a value, and null input also
        // gives 0.
        final int hashCode = phoneAccount.hashCode() ^ sim.hashCode();
        return hashCode & 0x00000FFF;
    }

    /**
     * checkSelfPermission and get the name of sim card from intent general message.
     *
     * @param context this is android context
     * @param intent  key to other context.
     * @return true if SIM card name was changed successfully.
     */
    public static boolean getSimNameFromBroadcastWithCheckPermission(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // Without READ_PHONE_STATE, this only logs and returns false, and no cached state is
        // touched.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return getSimNameFromBroadcast(context, intent);
        }
        Log.i(TAG, "getSimNameFromBroadcast but no READ_PHONE_STATE privilege");
        return false;
    }

    /**
     * check whether airplane mode is enable
     * @param context this is android context
     * @return true if airplane mode is enable, otherwise is false.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context == null) {
            return false;
        }
        // A setting value of 1 means on; any other value is read as off.
        int airplaneMode = SettingsWrapper.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        return (airplaneMode == 1 ? true : false);
    }
}
