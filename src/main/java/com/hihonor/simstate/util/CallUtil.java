package com.hihonor.simstate.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.hihonor.android.content.IntentEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.contacts.standardlib.IntentManager;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.hwsdk.PhoneNumberUtilsF;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.satellite.SatelliteStatus;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.simstate.ChooseCallModeActivity;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.hwsdk.MSimSmsManagerF;
import com.hihonor.simstate.miscs.HwImsManagerF;
import com.hihonor.simstate.miscs.TelephonyManagerF;

import java.util.List;

/**
 * Static helpers that build, route and place outgoing calls, plus masking helpers for logging.
 * Failures are logged and reported as false or null rather than thrown.
 */
public class CallUtil {
    /**
     * This is read once at class load, so a changed property takes effect only after the process
     * restarts.
     */
    public static final boolean IS_RTT_SUPPORTED =
        SystemPropertiesEx.getBoolean("msc.config.rtt_supported", false);

    public static boolean internetCallsEnable(Context context) {
        boolean enable = false;
        if (context != null && context.getContentResolver() != null) {
            // Only the value 1 counts as enabled. A missing setting, a null context or a null
            // resolver gives false.
            enable =
                SettingsWrapper.getInt(context.getContentResolver(), "hn_internet_calls_enable", 0)
                    == 1;
        }
        return enable;
    }

    /** The intent that calls the number, with no origin or account named. */
    public static Intent getCallIntent(String number) {
        return getCallIntent(getCallUri(number), null, null, 0);
    }

    public static Intent getCallIntent(Context context, String number) {
        return getCallIntent(context, number, null, null);
    }

    /**
     * get the intent of corresponding number without phone account handle.
     * @param context the context of the Application
     * @param number host number
     * @param callOrigin the call origin put into the intent
     * @return the intent of corresponding number without phone account
     */
    public static Intent getCallIntent(Context context, String number, String callOrigin) {
        return getCallIntent(context, getCallUri(number), callOrigin, null);
    }

    public static Uri getCallUri(String number) {
        if (number == null) {
            HwLog.i("CallUtil", false, "getCallUri: number is null");
            // A null return flows into the call intent as null data.
            return null;
        }
        // The pre-dial conversion runs before the sip/tel decision, so the scheme depends on the
        // converted string.
        String convertNumber = PhoneNumberUtilsF.convertPreDial(number);
        return PhoneNumberUtilsF.isUriNumber(convertNumber)
            ? Uri.fromParts("sip", convertNumber, null)
            : Uri.fromParts("tel", convertNumber, null);
    }

    /**
     * Make sip call.
     *
     * @param context the context of the Application
     * @param intent the intent to call specific number through sip
     * @param phoneAccountHandle specific SIM or account
     */
    public static void makeSipCall(Context context,
                                   Intent intent,
                                   PhoneAccountHandle phoneAccountHandle) {
        if (context == null || intent == null) {
            return;
        }

        intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE",
            phoneAccountHandle);
        // -1 is written as the subscription extra alongside the given handle, which may be null.
        intent.putExtra("subscription", -1);
        CallUtil.makeCall(context, intent);
    }

    public static void makeCall(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        int slotId = intent.getIntExtra("android.telephony.extra.SLOT_INDEX", -1);
        HwLog.i("CallUtil", false, "makeCall slotId" + "：" + slotId);
        // 3 matches VideoProfile.STATE_BIDIRECTIONAL. Two-way video calls never go through the RTT
        // chooser. A missing slot extra reads as -1.
        final boolean isVideoCall = 3 == SafetyIntentHelper.getIntExtra(intent,
                "android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 0);
        if (isVideoCall || !isNeedShowRttCallButton(context, slotId)) {
            placeCall(context, intent);
        } else {
            // This overwrites the caller's intent target, so the chooser activity receives the
            // same data and extras. The intent is not placed directly on this path.
            intent.setClass(context, ChooseCallModeActivity.class);
            ActivityStartHelper.startActivity(context, intent);
        }
    }

    /**
     * Make call
     * @return Return true if placer call successful false if failed.
     */
    public static boolean placeCall(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                SimStateManager simStateManager = SimStateManager.getInstance(context);
                // Satellite mode takes precedence. Only the URI is forwarded, so extras such as
                // the phone account handle and video state are dropped.
                if (simStateManager.isSatelliteModeOn()) {
                    return makeSatelliteCall(context, intent.getData());
                }
                Object service = context.getSystemService(Context.TELECOM_SERVICE);
                if (service instanceof TelecomManager) {
                    ((TelecomManager) service).placeCall(intent.getData(), intent.getExtras());
                    return true;
                }
                return false;
            } catch (IllegalStateException e) {
                HwLog.e("CallUtil", false, "makeCall telephony service illegal state.");
            } catch (SecurityException e) {
                HwLog.e("CallUtil", false, "makeCall not permission.");
            } catch (RuntimeException e) {
                HwLog.e("CallUtil", false, "makeCall fail.");
            }
        }
        return false;
    }


    /**
     * is Need Show Rtt Call Button
     */
    public static boolean isNeedShowRttCallButton(Context context, int slotId) {
        if (context == null) {
            return false;
        }

        // The chooser is shown only when the setting is 3 and an RTT-capable account matches. A
        // missing setting reads as 1, which means no chooser.
        if (!(Settings.Secure.getInt(context.getContentResolver(), "rtt_callbutton_mode",
                            1) == 3
                        && isPhoneAccountRttCapable(context, slotId))) {
            return false;
        }
        return true;
    }

    private static boolean isPhoneAccountRttCapable(Context context, int slotId) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            return false;
        }
        SimStateManager simStateManager = SimStateManager.getInstance(context);
        int currentSubId = simStateManager.getSubscriptionIdBasedOnSlot(slotId);
        List<PhoneAccountHandle> accounts = telecomManager.getCallCapablePhoneAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            PhoneAccount pa = telecomManager.getPhoneAccount(accounts.get(i));
            if (pa != null && pa.hasCapabilities(PhoneAccount.CAPABILITY_RTT)) {
                // An invalid subscription (no SIM) accepts any RTT capable account
                if (currentSubId == -1) {
                    HwLog.i("CallUtil", false, "no sim but RTT capability");
                    return true;
                } else {
                    int support = HwTelephonyManager.getSubIdForPhoneAccount(pa);
                    if (currentSubId == support) {
                        HwLog.i("CallUtil", false, "has RTT capability");
                        return true;
                    }
                }
            }
        }
        HwLog.i("CallUtil", false, "no RTT Capabilities");
        return false;
    }

    /**
     * Get the call(by SIM) intent for make phone call.
     */
    public static Intent getCallIntent(Context context, String number, int simId) {
        return getCallIntent(context, number, simId, false, null);
    }

    /**
     * Get the call(by SIM) intent for make phone call.
     * if the parameter isNeedSetPhoneAccountHandle is true, phoneAccountHandle will be set to the
     * intent, otherwise phoneAccountHandle will be built by makePstnPhoneAccountHandleWithPrefix based on simId.
     */
    public static Intent getCallIntent(Context context, String number, int simId,
        boolean isNeedSetPhoneAccountHandle, PhoneAccountHandle phoneAccountHandle) {
        if (!isNeedSetPhoneAccountHandle) {
            // When the flag is false, any passed handle is ignored and replaced by one built from
            // simId. A simId of -1 yields a null handle and no SIM id extra.
            phoneAccountHandle = makePstnPhoneAccountHandleWithPrefix(context, false, simId);
        }
        Intent intent = getCallIntentByPhoneAccount(context, number, phoneAccountHandle);
        if (simId != -1) {
            MSimSmsManagerF.setSimIdToIntent(intent, simId);
        }

        return intent;
    }

    /**
     * Get the call(by PhoneAccount) intent for make phone call.
     */
    public static Intent getCallIntentByPhoneAccount(
        Context context, String number, PhoneAccountHandle phoneAccountHandle) {
        return getCallIntent(context, number, null, phoneAccountHandle);
    }

    /**
     * get the call intent of corresponding number with phone account handle, such as phoneAccountHandle.
     * @param context the context of the Application
     * @param number host number
     * @param callOrigin the call origin put into the intent
     * @param phoneAccountHandle Specified phoneAccountHandle used to dial out
     * @return the call intent
     */
    public static Intent getCallIntent(Context context, String number, String callOrigin,
                                       PhoneAccountHandle phoneAccountHandle) {
        return getCallIntent(context, getCallUri(number), callOrigin, phoneAccountHandle);
    }

    /**
     * get the audio call intent
     * @param uri the uri of the number
     * @param callOrigin the call origin put into the intent
     * @param phoneAccountHandle Specified phoneAccountHandle used to dial out
     * @return the call intent
     */
    public static Intent getCallIntent(Context context, Uri uri, String callOrigin,
                                       PhoneAccountHandle phoneAccountHandle) {
        return getCallIntent(uri, callOrigin, phoneAccountHandle, 0);
    }

    private static Intent getCallIntent(Uri uri, String callOrigin,
                                        PhoneAccountHandle phoneAccountHandle, int videoState) {
        Intent intent = new Intent(IntentEx.getActionCallPrivileged(), uri);
        // Restricting the package to Telecom keeps the privileged call action from resolving to
        // any other app.
        intent.setPackage("com.android.server.telecom");
        intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", videoState);
        // The RTT extra is added only when the device property is set and RTT is enabled for the
        // user's default subscription.
        if (isRttEnabled()) {
            intent.putExtra("android.telecom.extra.START_CALL_WITH_RTT", true);
        }
        // A null origin or handle leaves that extra absent instead of storing null. A null uri,
        // which comes from a null number, still produces an intent with no data.
        if (callOrigin != null) {
            intent.putExtra("com.android.phone.CALL_ORIGIN", callOrigin);
        }
        if (phoneAccountHandle != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
        }
        return intent;
    }

    /**
     * rtt enabled
     */
    /**
     * Whether a call can carry a subject: the default outgoing account must offer it.
     */
    public static boolean isCallWithSubjectSupported(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return false;
        }
        try {
            PhoneAccountHandle handle = telecomManager.getDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL);
            PhoneAccount account = handle == null ? null : telecomManager.getPhoneAccount(handle);
            return account != null && account.hasCapabilities(PhoneAccount.CAPABILITY_CALL_SUBJECT);
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isRttEnabled() {
        if (!IS_RTT_SUPPORTED) {
            return false;
        }
        // The context is passed as null, so the result depends only on the default subscription.
        return HwImsManagerF.getRttEnable(
            null,
            SimFactoryManager.getUserDefaultSubscription())
            == 1;
    }

    /**
     * make satellite call.
     */
    public static boolean makeSatelliteCall(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        // If satellite is not connected, the satellite main screen opens and false is returned.
        // The call is not placed and is not retried here.
        if (!SatelliteStatus.isSatelliteConnected()) {
            Intent intent = new Intent("com.hihonor.satellite.action.MainActivity");
            Bundle bundle = new Bundle();
            bundle.putString("extra_come_from", "com.hihonor.contacts");
            intent.putExtras(bundle);
            ActivityStartHelper.startActivity(context, intent);
            return false;
        }
        try {
            Object service = context.getSystemService(Context.TELECOM_SERVICE);
            if (service instanceof TelecomManager) {
                TelecomManager telecomManager = (TelecomManager) service;
                Bundle bundle = new Bundle();
                // This bundle carries only the satellite flag, and no extras from the original
                // intent.
                bundle.putBoolean("extra_is_satellite_call", true);
                telecomManager.placeCall(uri, bundle);
                HwLog.e("CallUtil", false, "makeCall Satellite Call.");
                return true;
            }
            return false;
        } catch (IllegalStateException e) {
            HwLog.e("CallUtil", false, "makeCall telephony service illegal state.");
        } catch (SecurityException e) {
            HwLog.e("CallUtil", false, "makeCall not permission.");
        } catch (RuntimeException e) {
            HwLog.e("CallUtil", false, "makeCall fail.");
        }
        return false;
    }

    public static PhoneAccountHandle makePstnPhoneAccountHandleWithPrefix(
        Context context, boolean isForEmergency, int simId) {
        // The check comes before the emergency branch, so -1 returns null even when isForEmergency
        // is true.
        if (simId == -1) {
            return null;
        }
        // Emergency handles use the fixed id "E" whatever the slot. Other handles use the
        // subscriber id of simId.
        String subscriberId = isForEmergency ? "E"
            : TelephonyManagerF.getSubscriberId(context, simId);
        return new PhoneAccountHandle(
            IntentManager.TELEPHONY_CONNECTION_SERVICE, subscriberId);
    }

    public static Intent getCallSettingsIntent(Context context) {
        Intent it = new Intent("android.intent.action.MAIN");
        if (SimStateManager.getInstance(context).isDualSim()) {
            it.setClassName("com.android.phone",
                "com.android.phone.MSimCallFeaturesSetting");
        } else {
            it.setClassName("com.android.phone",
                "com.android.phone.CallFeaturesSetting");
        }
        // setFlags replaces any previously set flags instead of adding to them.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return it;
    }

    /**
     * Get AI call log intent.
     * @param context activity context
     * @return The intent of doing AI call log.
     */
    public static Intent getAiCallLogIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("isBothSimEnabled", isBothSimEnabled(context));
        intent.setClassName("com.hihonor.recordassistant",
            "com.hihonor.recordassistant.activity.AiCallLogActivity");
        return intent;
    }

    private static boolean isBothSimEnabled(Context context) {
        boolean isSIM1Enabled = false;
        boolean isSIM2Enabled = false;
        SimStateManager simStateManager = SimStateManager.getInstance(context);
        // Both slot 0 and slot 1 must be present and enabled. One usable SIM gives false.
        if (simStateManager.isSim1CardPresent() && simStateManager.isSimEnabled(0)) {
            isSIM1Enabled = true;
        }
        if (simStateManager.isSim2CardPresent() && simStateManager.isSimEnabled(1)) {
            isSIM2Enabled = true;
        }
        return isSIM1Enabled && isSIM2Enabled;
    }

    public static void calloutLog(String tag, String fromTag) {
        // -1 means no slot, and it leaves the slot suffix out of the log.
        calloutLog(tag, fromTag, -1);
    }

    public static void calloutLog(String tag, String fromTag, int simId) {
        HwLog.i(tag, "CALLOUT from "
            + ((simId == -1) ? fromTag : fromTag + " with slot: " + simId));
    }

    /**
     * Replace characters other than '-', '@' and '.' with '*' in a phone number for logging.
     */
    public static String toLogSafePhoneNumber(String number) {
        if (number == null) {
            HwLog.w("CallUtil", false, "toLogSafePhoneNumber number is null.");
            return "";
        }
        StringBuilder builder = new StringBuilder();
        final int length = number.length();
        for (int i = 0; i < length; i++) {
            char c = number.charAt(i);
            // Keep dashes/dots/@ of the number for logging.
            int logSafeNumberLen = 4;
            // The last 4 characters are kept only when the number is longer than 4. Shorter
            // numbers are fully masked except for '-', '@' and '.'. For example, "555-0123"
            // becomes "***-0123", while "1234" becomes "****".
            if ((length > logSafeNumberLen) && (i >= (length - logSafeNumberLen))) {
                // The last 4 digits are not replaced.
                builder.append(c);
            } else if (c == '-' || c == '@' || c == '.') {
                builder.append(c);
            } else {
                builder.append('*');
            }
        }
        return builder.toString();
    }

    /**
     * Masks a node id, keeping only the first and last 4 characters of ids longer than 8.
     *
     * @param nodeId the node id
     * @return the masked node id
     */
    public static String getNodeIdMasked(String nodeId) {
        if (nodeId == null) {
            HwLog.w("CallUtil", false, "getMask nodeId is null.");
            return "";
        }

        int length = nodeId.length();
        StringBuilder builder = new StringBuilder();
        int maxFullyMaskedLength = 8;

        // longer than maxFullyMaskedLength use special mask method
        if (length > maxFullyMaskedLength) {
            int startNumLen = 4;
            int endNumLen = 4;

            builder.append(nodeId.substring(0, startNumLen));
            builder.append("********");
            builder.append(nodeId.substring(length - endNumLen));
        } else {
            for (int i = 0; i < length; i++) {
                builder.append('*');
            }
        }

        return builder.toString();
    }
}
