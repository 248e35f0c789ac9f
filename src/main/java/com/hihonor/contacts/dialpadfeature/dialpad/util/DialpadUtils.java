/*
 * Static helpers for the dialpad screen: intents for adding a number to a contact or writing an
 * SMS, storage of a speed-dial pick returned from contact selection, alphabet index arrays read
 * from resources, and telephony checks for AI calling and VoNR. The methods do not depend on each
 * other's state; the AI-call flag is read from a system property once, when the class loads.
 * isVoNrState chains the carrier configuration, an optional per-subscription user setting read
 * through reflection, and the current network type, and returns false at the first check that
 * fails.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.android.contacts.hap.CommonUtilMethods;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.contacts.dialpadfeature.R;
import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DialpadUtils {
    /**
     * Bit mask tested against the subtitle-type property. For example, a value of 6 (binary 110)
     * has bit 4 set, so AI calls are supported, while 3 (binary 011) does not. The property
     * defaults to 0, which gives false.
     */
    private static final int UNIT = 4;
    private static final boolean IS_SUPPORT_AI_CALL =
            (SystemPropertiesF.getInt("msc.phone.call_subtitle_type", 0) & UNIT) != 0;

    /**
     * Builds an intent to add the number to a new or existing contact.
     *
     * @param number Phone number
     * @param extras whether to handle creating a new contact
     * @return Return Intent
     */
    public static Intent getAddToContactIntent(CharSequence number, boolean extras) {
        // Targets the contacts package explicitly and marks the request as coming from the
        // dialpad; a null number puts a null phone extra rather than leaving the extra out.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number != null ? number.toString() : null);
        intent.putExtra("handle_create_new_contact", extras);
        intent.setType("vnd.android.cursor.item/contact");
        intent.setPackage("com.hihonor.contacts");
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        return intent;
    }

    /**
     * Opens the SMS app for the given number.
     *
     * @param activity Activity
     * @param number   phone number
     */
    public static void sendSmsMessage(Activity activity, String number) {
        if (activity == null) {
            return;
        }
        // The scene is reported before the empty-number check, so it is recorded even when no SMS
        // screen opens.
        ExceptionCapture.reportScene(44);

        if (!TextUtils.isEmpty(number)) {
            // The smsto scheme with the number as the scheme-specific part addresses the compose
            // screen to that number; if no app handles it, the missing-app toast is shown instead.
            Uri uri = Uri.fromParts("smsto", number, null);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            ActivityStartHelper.startActivityWithToast(activity, sendIntent, R.string.quickcontact_missing_app_Toast);
        }
    }

    /**
     * Stores the speed dial entry chosen in the contact selection.
     *
     * @param intent      the result intent of the contact selection
     * @param activity    the activity
     * @param isShowToast whether to open the speed dial screen afterwards
     */
    public static void handleResultFromContactSelection(
            Intent intent, Activity activity, boolean isShowToast) {
        if (intent == null || activity == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Only results carrying a speed-dial key are handled; any other result is logged and
        // ignored.
        if (bundle != null && bundle.containsKey("key_speed_dial")) {
            // The insert runs on a pool thread, off the UI thread; the intent and bundle captured
            // here are read from that thread.
            ContactsThreadPool.getInstance().execute(() -> {
                Uri data = intent.getData();
                if (data != null) {
                    // The selected phone data row id is parsed from the last segment of the result
                    // URI, with -1 passed as the fallback value.
                    long id = HelpUtils.formatToLong(data.getLastPathSegment(), -1L);
                    ContentValues value = new ContentValues();
                    value.put("key_number", bundle.getInt("key_speed_dial"));
                    value.put("phone_data_id", id);
                    activity.getContentResolver().insert(ContactsAppDatabaseHelper.SpeedDialContract.CONTENT_URI, value);
                }
                // Opening the speed dial screen is posted back to the UI thread after the insert
                // call returns, and it also happens when the URI was null and nothing was
                // inserted.
                if (isShowToast) {
                    activity.runOnUiThread(() -> ActivityStartHelper.startActivityWithToast(
                            activity, CommonUtilMethods.getSpeedDialIntent(),
                            "handleResultFromContactSelection method activity not found!",
                            R.string.quickcontact_missing_app_Toast));
                }
            });
        } else {
            HwLog.e("DialpadUtils", "Expected key is not found in intent's bundle!!!!");
        }
    }

    /**
     * show toast call failed message for hicar.
     *
     * @param context Context
     */
    public static Optional<Toast> showUnableCallToast(Context context, Optional<Toast> optionalToast, int duration) {
        // Delegates entirely to the shared toast helper with a fixed call-failure message, passing
        // the caller's optional toast and duration through unchanged.
        return HiCarUtils.showNewToast(context, optionalToast, R.string.hicar_unable_start_call_message, duration);
    }

    /**
     * get alphabetic indexer.
     *
     * @param context Context
     * @return String[]
     */
    public static String[] getAlphabeticIndexer(Context context) {
        // Returns an empty array, never null, when the context or its resources are null.
        if (context == null) {
            return new String[]{};
        }
        Resources resource = context.getResources();
        String[] indexerArray = resource == null ? new String[]{}
                : resource.getStringArray(R.array.alphabet_indexer);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < indexerArray.length; i++) {
            // Entries are trimmed before they are compared, so padded resource values are matched
            // and stored without spaces; the remaining entries keep their resource order.
            String key = indexerArray[i].trim();
            // Skip the "null", "#" and star entries
            if (!"null".equals(key) && !"#".equals(key) && !"\u2606".equals(key)) {
                list.add(key);
            }
        }
        String[] result = new String[]{};
        // Passing a zero-length array makes toArray allocate a result of the list's exact size.
        return list.toArray(result);
    }

    /**
     * get full alphabetic indexer.
     *
     * @param context Context
     * @return String[]
     */
    public static String[] getFullAlphabeticIndexer(Context context) {
        // Same filtering as getAlphabeticIndexer, applied to the full alphabet resource array.
        if (context == null) {
            return new String[]{};
        }
        Resources resource = context.getResources();
        String[] indexerArray = resource == null ? new String[]{}
                : resource.getStringArray(R.array.full_alphabetic_indexer);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < indexerArray.length; i++) {
            String key = indexerArray[i].trim();
            // Skip the "null", "#" and star entries
            if (!"null".equals(key) && !"#".equals(key) && !"\u2606".equals(key)) {
                list.add(key);
            }
        }
        String[] result = new String[]{};
        return list.toArray(result);
    }

    /**
     * Support ai calling or not.
     *
     * @return boolean Support ai calling or not
     */
    public static boolean isSupportAiCall() {
        return IS_SUPPORT_AI_CALL;
    }

    /**
     * Judging the VoNr state.
     *
     * @param context Context
     * @param subId   subId
     * @return is Vo Nr
     */
    public static boolean isVoNrState(Context context, int subId) {
        CarrierConfigManager configManager = (CarrierConfigManager) context.getSystemService(
                Context.CARRIER_CONFIG_SERVICE);
        // 1.Check whether VoNR is enabled.
        BaseBundle carrierConfig = configManager.getConfigForSubId(subId);
        // A subscription with no carrier config bundle counts as not VoNR.
        if (carrierConfig == null) {
            return false;
        }
        if (!carrierConfig.getBoolean("vonr_enabled_bool", false)) {
            return false;
        }
        // If the VoNR configuration item is enabled, check whether the VoNR function can be disabled on the
        // setting screen
        // If yes, check whether the VoNR function is ON.
        boolean vonrSettingVisibility = carrierConfig.getBoolean(
                "vonr_setting_visibility_bool", false);
        boolean vonrDevelopmentVisibility = carrierConfig.getBoolean(
                "vonr_development_visibility", false);
        // The user's VoNR switch is consulted only when the carrier config exposes it in settings
        // or development options; otherwise the carrier flag alone lets the check go on to the
        // network type.
        if (vonrSettingVisibility || vonrDevelopmentVisibility) {
            // VoNR for one-card identification
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // A null TelephonyManager skips this check rather than failing it.
            if (telephonyManager != null
                    && !isVoNrEnabled(telephonyManager.createForSubscriptionId(subId))) {
                return false;
            }
        }

        // In the end, check whether the network type is NR (20).
        boolean isVoNRState =
                (DialpadUtils.getNetworkType(context, subId)
                        == TelephonyManager.NETWORK_TYPE_NR);
        HwLog.i("DialpadUtils", "isVoNrEnabled = " + isVoNRState + " subId = " + subId);
        return isVoNRState;
    }

    private static boolean isVoNrEnabled(TelephonyManager telephonyManager) {
        boolean rst = false;
        try {
            // The method is looked up and called by reflection on the per-subscription manager;
            // any caught exception or a non-Boolean result leaves the answer false, so a device
            // without the method reports VoNR as off.
            Method method = TelephonyManager.class.getDeclaredMethod("isVoNrEnabled");
            method.setAccessible(true);
            Object result = method.invoke(telephonyManager);
            if (result instanceof Boolean) {
                rst = (boolean) result;
            }
        } catch (NoSuchMethodException e) {
            HwLog.e("DialpadUtils", " isVoNrEnabled NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            HwLog.e("DialpadUtils", " isVoNrEnabled IllegalArgumentException");
        } catch (IllegalAccessException e) {
            HwLog.e("DialpadUtils", " isVoNrEnabled IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog.e("DialpadUtils", " isVoNrEnabled InvocationTargetException");
        } catch (IllegalStateException e) {
            HwLog.e("DialpadUtils", " isVoNrEnabled IllegalStateException");
        }
        return rst;
    }

    private static int getNetworkType(Context context, int subId) {
        // Stays 0 when either the base manager or the per-subscription manager is null.
        int teleNetworkType = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            TelephonyManager telephonyManagerWithSubId = telephonyManager.createForSubscriptionId(subId);
            if (telephonyManagerWithSubId != null) {
                teleNetworkType = telephonyManagerWithSubId.getNetworkType();
            } else {
                HwLog.i("DialpadUtils", false, "getNetworkType telephonyManagerWithSubId == null");
            }
        } else {
            HwLog.i("DialpadUtils", false, "getNetworkType telephonyManager == null");
        }
        return teleNetworkType;
    }

    public static boolean isCarrierVonrIconFlag(Context context, int subId) {
        BaseBundle bundle = CommonUtilMethods.getCarrierConfig(context, subId);
        boolean carrierVonrIconFlag = false;
        if (bundle != null) {
            String iconFlag = bundle.getString("carrier_vonr_hd_icon_flag");
            // Only the presence of the string matters: any non-null value gives true, and its
            // content is never read.
            if (iconFlag != null) {
                carrierVonrIconFlag = true;
            }
        }
        return carrierVonrIconFlag;
    }
}
