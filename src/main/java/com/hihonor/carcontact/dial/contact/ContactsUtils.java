/*
 * Places outgoing calls for a car dialer and keeps display names for the two SIM slots. Dialing
 * picks a stored number for a raw contact, chooses a subscription from the most recent matching
 * call-log entry or from the caller's slot, and then starts a privileged call intent. That intent
 * is sent only when the app holds the CALL_PRIVILEGED permission. SIM names are cached in static
 * fields that setSimcardName fills from a chain of fallback sources. The getters return null until
 * setSimcardName has run at least once.
 */
package com.hihonor.carcontact.dial.contact;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.PhoneAccount;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.android.content.IntentEx;
import com.hihonor.android.location.CountryDetectorEx;
import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.CursorHelper;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.calllog.CallLogQuery;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimConstants;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.miscs.TelephonyManagerF;

/**
 * Helpers for dialing contacts and resolving SIM card names.
 */
public class ContactsUtils {
    private static final String TAG = "ContactsUtils ";
    private static final int INVALID_SUB_ID = -1;
    private static final int SIM_SLOT_1 = 0;
    private static final int SIM_SLOT_2 = 1;
    /**
     * Selects call-log rows whose number PHONE_NUMBERS_EQUAL matches the bound argument, skipping
     * rows whose features value is in the excluded list; the subquery form keeps the number match
     * inside the provider's SQL.
     */
    private static final String QUERY_LAST_CALL_NUMBER_SELECTION =
            CallLog.Calls._ID + " IN ( SELECT " + CallLog.Calls._ID + " FROM "
                    + "Calls" + " WHERE " + CallLog.Calls.FEATURES
                    + " NOT IN ( "
                    + 268435456
                    + " ) AND PHONE_NUMBERS_EQUAL("
                    + CallLog.Calls.NUMBER
                    + ",?))";
    /**
     * Column order matters only by name here, since queryCallNumberLastSlot looks columns up with
     * getColumnIndex.
     */
    private static final String[] QUERY_LAST_CALL_NUMBER_PROJECTIONS = new String[]{
            CallLog.Calls.NUMBER,
            "subscription_id",
    };
    /**
     * Shared cache for the slot names, written only by setSimcardName and its getFrom helpers and
     * read by the two getters; the helpers overwrite a slot only while nameIsEmpty holds for it.
     */
    private static String sSimCard1Name;
    private static String sSimCard2Name;
    /**
     * Created lazily by getFromLocal on first use and then reused for the process lifetime.
     */
    private static SharedPreferences sCurrSimSharePreferences;

    /**
     * getCurrentCountryIso
     *
     * @param context the context
     * @return the string
     */
    public static String getCurrentCountryIso(Context context) {
        // A new detector is built on each call, so the result reflects the current detection
        // rather than a cached value.
        CountryDetectorEx detectorEx = new CountryDetectorEx(context);
        return detectorEx.getCountryIso();
    }

    /**
     * 根据电话号码返回 URI
     *
     * @param number 号码
     * @return URI
     */
    public static Uri getCallUri(String number) {
        // Numbers that VdrivePhoneNumberUtils treats as URI-style addresses get the sip scheme;
        // everything else is dialed as tel.
        if (VdrivePhoneNumberUtils.isUriNumber(number)) {
            return Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null);
        }
        return Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
    }

    /**
     * isNumberDialable
     *
     * @param phoneNumber the phone number
     * @param partsNumber the part number
     * @return the boolean
     */
    public static boolean isNumberDialable(String phoneNumber, int partsNumber) {
        // On the KitKat-compatible path, dialability depends on the presentation code: values 2, 3
        // and 4 are rejected and any other value with a non-empty number passes.
        if (CallLogQuery.isCompatibleWithKitKat()) {
            return !TextUtils.isEmpty(phoneNumber) && partsNumber != 3
                    && partsNumber != 2
                    && partsNumber != 4;
        } else {
            // The older path instead rejects the sentinel strings "-1", "-2" and "-3" stored in
            // the number itself.
            return !TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals("-1")
                    && !phoneNumber.equals("-2")
                    && !phoneNumber.equals("-3");
        }
    }

    /**
     * Dialed Contacts
     *
     * @param context context
     * @param row_id  id
     * @param isVT    isVT
     */
    public static void dialContact(Context context, long row_id, boolean isVT) {
        ContentResolver resolver = context.getContentResolver();
        String dialNum = null;
        // Read telephony data
        HwLog.authPrintf(TAG, "dialContact", "读取电话本数据");
        // Reads the phone rows of one raw contact, newest _ID first, with the number,
        // super-primary flag and data13 in columns 0, 1 and 2 as getDialNum expects.
        try (Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER,
                        Phone.IS_SUPER_PRIMARY, "data13"}, Phone.RAW_CONTACT_ID + "= ? AND "
                        + "mimetype_id" + " = ?",
                new String[]{String.valueOf(row_id), "5"}, Phone._ID + " DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                // With a single row there is nothing to choose, so its number is used directly; an
                // empty or missing result leaves dialNum null and nothing is dialed.
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    dialNum = CursorHelperKt.getStringSafely(cursor, 0, "");
                } else {
                    dialNum = getDialNum(cursor);
                }
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, "dialContact " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "dialContact got exception");
        }
        if (dialNum != null) {
            Uri numberUri = getNumberUri(dialNum, isVT);

            // Prefers the subscription last used with this number; the result is compared against
            // INVALID_SUB_ID so the next step can fall back.
            int subId = getSubIdForContact(dialNum, context);

            // The slot-1 subscription is used only when both no subscription was found and no
            // default SIM is set; otherwise subId is passed on unchanged, even if invalid.
            subId = subId == INVALID_SUB_ID
                    && SimFactoryManager.getInstance().isDefaultSimNotSet()
                    ? SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(SIM_SLOT_1) : subId;
            dialNumber(context, numberUri, subId);
        }
    }

    /**
     * getDialNum
     *
     * @param cursor the cursor
     * @return the number to dial
     */
    public static String getDialNum(Cursor cursor) {
        String superPrimaryNum = null;
        String defaultNum = null;
        // Iterates from the cursor's current position, so callers must pass a cursor positioned
        // before the first row, as dialContact does.
        while (cursor.moveToNext()) {
            // A super-primary row wins immediately; otherwise the last row seen with column 2
            // equal to "1" is kept, because each match overwrites defaultNum.
            if (CursorHelperKt.getIntSafely(cursor, 1, 0) == 1) {
                superPrimaryNum = CursorHelperKt.getStringSafely(cursor, 0, "");
                break;
            } else if ("1".equals(CursorHelperKt.getStringSafely(cursor, 2, ""))) {
                defaultNum = CursorHelperKt.getStringSafely(cursor, 0, "");
            }
        }
        if (superPrimaryNum != null) {
            defaultNum = superPrimaryNum;
        } else if (defaultNum == null) {
            // With dialContact's descending order, suppose rows have _ID 9, 7 and 4 and none is
            // super-primary. If rows 9 and 7 have data13 "1", row 7's number is returned. If no
            // row is flagged, moveToLast yields row 4's number.
            cursor.moveToLast();
            defaultNum = CursorHelperKt.getStringSafely(cursor, 0, "");
        }
        return defaultNum;
    }

    /**
     * Dial phone for the other application.
     *
     * @param context            context
     * @param number             number
     * @param needDetermineVideo needDetermineVideo
     * @param simSlotId          simSlotId
     */
    public static void dialNumber(Context context, String number, boolean needDetermineVideo,
                                  int simSlotId) {
        Uri numberUri = getNumberUri(number, needDetermineVideo);
        // Long press is always false from here, so on dual-SIM devices with both cards enabled the
        // caller's slot decides the subscription.
        int subId = getSubIdByType(simSlotId, false);
        dialNumber(context, numberUri, subId);
    }

    /**
     * Dial the number directly.
     *
     * @param context   the context
     * @param numberUri the number uri to call
     * @param subId     the call backgroud subid
     */
    private static void dialNumber(Context context, Uri numberUri, int subId) {
        final Intent intent = new Intent(IntentEx.getActionCallPrivileged(), numberUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // On dual-SIM devices a configured default dial slot overrides the subId argument;
        // single-SIM devices get no subscription extra at all.
        if (SimFactoryManager.getInstance().isDualSim()) {
            int defaultSubSlot = SimFactoryManager.getInstance().getDefaultDialSimSlotId();
            if (defaultSubSlot != -1) {
                intent.putExtra(SimConstants.SUBSCRIPTION,
                        SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(defaultSubSlot));
            } else {
                intent.putExtra(SimConstants.SUBSCRIPTION, subId);
            }
        }
        try {
            // Without CALL_PRIVILEGED the call is dropped silently apart from a warning, and no
            // exception reaches the caller.
            if (!PermissionUtils.hasPermission(context, "android.permission.CALL_PRIVILEGED")) {
                LogUtils.w(TAG, "has not CALL_PHONE permission.");
                return;
            }
            ActivityStartHelper.startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "ActivityNotFoundException in dialNumber");
        } catch (SecurityException e) {
            LogUtils.e(TAG, "SecurityException in dialNumber");
        }
    }

    private static Uri getNumberUri(String number, boolean needDetermineVideo) {
        if (needDetermineVideo) {
            // The video flag only switches the scheme to sip; the number is otherwise passed
            // through unchanged.
            return Uri.fromParts("sip", number, null);
        }
        return Uri.fromParts("tel", number, null);
    }

    private static int getSubIdByType(int simSlotId, boolean isLongPress) {
        // Single-SIM devices get INVALID_SUB_ID, which the private dialNumber ignores because it
        // adds no extra in that case.
        if (!SimFactoryManager.getInstance().isDualSim()) {
            return INVALID_SUB_ID;
        }
        boolean isFirstSimEnable = isFirstSimEnabled();
        boolean isSecondSimEnable = isSecondSimEnabled();
        // When only one card is usable, that card wins regardless of simSlotId. For example,
        // simSlotId 1 with only the first card enabled yields slot 0's subscription. With neither
        // card enabled, slot 1's subscription is returned.
        if (isFirstSimEnable && isSecondSimEnable) {
            return isLongPress ? SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(SIM_SLOT_1)
                    : SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(simSlotId);
        } else if (isFirstSimEnable) {
            return SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(SIM_SLOT_1);
        } else if (isSecondSimEnable) {
            return SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(SIM_SLOT_2);
        }
        return SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(SIM_SLOT_1);
    }

    /**
     * A slot counts as usable only when a card is present and the slot is enabled.
     */
    private static boolean isFirstSimEnabled() {
        return SimFactoryManager.getInstance().isSimCard1Present()
                && SimFactoryManager.getInstance().isSimEnabled(SIM_SLOT_1);
    }

    private static boolean isSecondSimEnabled() {
        return SimFactoryManager.getInstance().isSimCard2Present()
                && SimFactoryManager.getInstance().isSimEnabled(SIM_SLOT_2);
    }

    /**
     * 取卡槽1的名称
     *
     * @return the value of SimCard1Name
     */
    public static String getSim1CardName() {
        return sSimCard1Name;
    }

    /**
     * 取卡槽2的名称
     *
     * @return SimCard2Name SimCard2Name
     */
    public static String getSim2CardName() {
        return sSimCard2Name;
    }

    /**
     * 设置卡槽名称
     *
     * @param context the context
     */
    public static void setSimcardName(Context context) {
        if (context == null) {
            return;
        }
        // The MTK path reads names from the telephony siminfo table and falls back to the operator
        // name. It tests with TextUtils.isEmpty, so a stored "null" or "0" is kept here, unlike
        // the nameIsEmpty chain below.
        if (CommonUtils.isMtkPlatform()) {
            sSimCard1Name = getSimNameBySlot(context, SIM_SLOT_1);
            sSimCard2Name = getSimNameBySlot(context, SIM_SLOT_2);
            if (TextUtils.isEmpty(sSimCard1Name)) {
                sSimCard1Name = TelephonyManagerF.getNetworkOperatorName(context, SIM_SLOT_1);
            }
            if (TextUtils.isEmpty(sSimCard2Name)) {
                sSimCard2Name = TelephonyManagerF.getNetworkOperatorName(context, SIM_SLOT_2);
            }
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The fallbacks run in a fixed priority order: SIM state, SIM state again, saved
        // preferences, network operator, and finally the no-service label. Each step fills only
        // slots still considered empty, so earlier sources win.
        sSimCard1Name = SimStateManager.getInstance(context).getSimCardName(SIM_SLOT_1);
        sSimCard2Name = SimStateManager.getInstance(context).getSimCardName(SIM_SLOT_2);
        getFromSettingDb(context);
        getFromLocal(context);
        getFromPhoneMgr(context);
        getFromDefault(context);
    }

    /**
     * Repeats the SimStateManager lookup for any slot whose first result nameIsEmpty rejects.
     */
    private static void getFromSettingDb(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getFromSettingDB the context is null.");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (nameIsEmpty(sSimCard1Name)) {
            sSimCard1Name = SimStateManager.getInstance(context).getSimCardName(SIM_SLOT_1);
        }

        if (nameIsEmpty(sSimCard2Name)) {
            sSimCard2Name = SimStateManager.getInstance(context).getSimCardName(SIM_SLOT_2);
        }
    }

    private static void getFromPhoneMgr(Context context) {
        if (nameIsEmpty(sSimCard1Name)) {
            sSimCard1Name = TelephonyManagerF.getNetworkOperatorName(context, SIM_SLOT_1);
        }
        if (nameIsEmpty(sSimCard2Name)) {
            sSimCard2Name = TelephonyManagerF.getNetworkOperatorName(context, SIM_SLOT_2);
        }
    }

    private static void getFromLocal(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getFromLocal the context is null.");
            return;
        }
        // The preference file is named after the package, and previously saved names are read from
        // the "simcard1" and "simcard2" keys.
        if (sCurrSimSharePreferences == null) {
            sCurrSimSharePreferences = context
                    .getSharedPreferences(context.getPackageName(),
                            Context.MODE_PRIVATE);
        }
        if (nameIsEmpty(sSimCard1Name)) {
            sSimCard1Name = sCurrSimSharePreferences.getString("simcard1", "");
        }
        if (nameIsEmpty(sSimCard2Name)) {
            sSimCard2Name = sCurrSimSharePreferences.getString("simcard2", "");
        }
    }

    /**
     * Last resort: after this step neither cached name is empty, provided the context is non-null.
     */
    private static void getFromDefault(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getFromDefault the context is null.");
            return;
        }
        if (nameIsEmpty(sSimCard1Name)) {
            sSimCard1Name = context.getString(R.string.hi_car_dialpad_name_no_service);
        }
        if (nameIsEmpty(sSimCard2Name)) {
            sSimCard2Name = context.getString(R.string.hi_car_dialpad_name_no_service);
        }
    }

    private static String getSimNameBySlot(Context context, int simSlot) {
        Uri uri = Uri.parse("content://telephony/siminfo");
        // Returns the display_name of the first siminfo row for the slot. A missing column makes
        // getColumnIndexOrThrow throw; that exception is caught by the generic handler and null is
        // returned.
        try (Cursor cursor = context.getContentResolver().query(uri, null, "slot=?",
                new String[]{String.valueOf(simSlot)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, "getSimNameBySlot " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "getSimNameBySlot got exception");
        }
        LogUtils.i(TAG, "[getSimNameBySlot]- null info return");
        return null;
    }

    private static boolean nameIsEmpty(String name) {
        // Treats the literal strings "null" and "0" as empty, alongside null and "", so
        // placeholder values from upstream sources trigger the next fallback.
        if (name == null || name.isEmpty() || "null".equals(name) || "0".equals(name)) {
            return true;
        }
        return false;
    }

    private static int queryCallNumberLastSlot(String number, Context context) {
        String compareNumber;
        int cardSlotId = INVALID_SUB_ID;
        if (TextUtils.isEmpty(number) || context == null) {
            return cardSlotId;
        }
        HwLog.authPrintf(TAG, "queryCallNumberLastSlot", "读取通话记录");
        // DEFAULT_SORT_ORDER is newest call first, so the first confirmed row is the most recent
        // call to this number.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                QUERY_LAST_CALL_NUMBER_PROJECTIONS, QUERY_LAST_CALL_NUMBER_SELECTION, new String[]{number},
                CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    return -1;
                }
                if (cursor.moveToFirst()) {
                    do {
                        int cloumnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                        String strNum = CursorHelperKt.getStringSafely(cursor, cloumnIndex, "");
                        compareNumber = strNum;
                        // The SQL match is rechecked with compareNumsHw, and rows that fail the
                        // recheck are skipped. If no row passes, the result stays INVALID_SUB_ID.
                        if (compareNumsHw(number, compareNumber)) {
                            int slotIdColValue = cursor.getColumnIndex("subscription_id");
                            // The value read is the row's subscription_id, defaulting to
                            // INVALID_SUB_ID when the column is missing or unreadable.
                            cardSlotId = CursorHelper.getIntSafely(cursor, slotIdColValue, INVALID_SUB_ID);
                            break;
                        }
                    } while (CursorHelperKt.moveToNextSafely(cursor));
                }
            }
        } catch (SecurityException e) {
            LogUtils.w(TAG, "can't get slot id!");
        } catch (SQLException e) {
            LogUtils.w(TAG, "queryCallNumberLastSlot " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.w(TAG, "queryCallNumberLastSlot got exception");
        }
        return cardSlotId;
    }

    private static boolean compareNumsHw(String number1, String number2) {
        boolean compResult;
        try {
            // Uses the vendor comparison when the extension API exists, and falls back to the
            // standard PhoneNumberUtils comparison when it throws NoExtAPIException.
            compResult = CallerInfoHW.getInstance().compareNums(number1, number2);
        } catch (NoExtAPIException e) {
            LogUtils.e(TAG, "compareNumsHw 2 NoExtAPIException");
            compResult = PhoneNumberUtils.compare(number1, number2);
        }
        return compResult;
    }

    private static int getSubIdForContact(String number, Context context) {
        // Stripping dashes, blanks and brackets lets a formatted contact number match the call-log
        // form.
        String destNum = CommonUtils.removeDashesAndBlanksBrackets(number);
        int slotId = queryCallNumberLastSlot(destNum, context);
        // The call-log value, possibly INVALID_SUB_ID, is mapped through SimFactoryManager;
        // dialContact then checks the returned value against INVALID_SUB_ID.
        return SimFactoryManager.getInstance().getDefaultSubIdBaseInSlotIdF(slotId);
    }
}
