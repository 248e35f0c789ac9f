/*
 * Decides, for a call started by voice, which phone number to dial and which SIM slot to use. Each
 * constructor first reads the current roaming state and the slot of the last answered outgoing
 * call, which later act as inputs and fallbacks. getNumberList wraps the spoken number in a single
 * NumberData. getContactsNumberList reads each contact's phone rows, ranks them with the
 * comparator, gives every row a slot and keeps the top row, adding a roaming number when the phone
 * is roaming. The static dialpad flag is shared by all instances and cleared at the end of either
 * list call.
 */
package com.android.contacts.OneStepCall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OneStepCallHelper {
    // Chinese mainland mobile number, optionally prefixed with the country code.
    private static final String MOBILE_NUMBER_REGEX =
            "^(\\+86|86|0086)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
    /**
     * Slot applied to every number while sIsFromDialpad is true; static, so one value is shared by
     * all helpers.
     */
    private static int sSubFromDialpad;
    /**
     * Set through setIsFromDialpad and reset to false after each getNumberList or
     * getContactsNumberList call, so one dialpad start affects one request only.
     */
    private static boolean sIsFromDialpad;
    /**
     * Per-SIM roaming flags are queried only when the phone as a whole is roaming; otherwise they
     * stay false.
     */
    private boolean mIsFirstSimRoaming;
    private boolean mIsPhoneRoaming;
    private boolean mIsSecondSimRoaming;
    /**
     * Slot read from the latest outgoing call with a nonzero duration, or -1 when none could be
     * read; getBestSlotId falls back to it.
     */
    private int mLastSlotId;
    private Comparator<NumberData> mNumberDataComparator;
    /**
     * Set only by the contact-id constructor, as a copy of the caller's array.
     */
    private String[] mContactIds;
    /**
     * Set only by the spoken-number constructor.
     */
    private String mUserSpeakNumber;
    /**
     * Phone data columns read per row: data1 is the number, data4 the normalized number, and
     * data13 is taken as the recent flag.
     */
    private static final String[] PROJECTION_CALL_CONTACT_COLUMNS = new String[]{
            "data1",
            "is_primary",
            "is_super_primary",
            "data4",
            "data13"
    };

    /**
     * Throws NullPointerException on a null context; otherwise it stores the number and loads the
     * roaming state and last slot before any list is built.
     */
    public OneStepCallHelper(Context context, String userSpeakNumber) {
        mIsPhoneRoaming = false;
        mIsFirstSimRoaming = false;
        mIsSecondSimRoaming = false;
        mLastSlotId = 0;
        // Ranks numbers for sorting: primary first, then recent, then, in the China area only,
        // mobile before non-mobile. When num1 wins, -1 is returned; in every other case 0 is
        // returned, and the stable List.sort then keeps the rows in their query order.
        mNumberDataComparator = (num1, num2) -> {
            if (num1.isPrimary) {
                HwLog.i("OneStepCallHelper", false, "num1 primary true, return -1");
                return -1;
            }
            if (num2.isPrimary) {
                HwLog.i("OneStepCallHelper", false, "num2 primary true, return 0");
                return 0;
            }
            HwLog.i("OneStepCallHelper", false, "Primary number do nothing.");

            if (num1.isRecent) {
                HwLog.i("OneStepCallHelper", false, "num1 is recent, return -1");
                return -1;
            }
            if (num2.isRecent) {
                HwLog.i("OneStepCallHelper", false, "num2 is recent, return 0");
                return 0;
            }
            HwLog.i("OneStepCallHelper", false, "isRecent do nothing.");

            // Dashes and blanks are stripped before matching, so "138-1234-5678" becomes
            // "13812345678" and matches, while "010-12345678" becomes "01012345678" and does not.
            boolean isNum1Mobile = ContactsUtils.removeDashesAndBlanks(num1.number)
                    .matches(MOBILE_NUMBER_REGEX);
            boolean isNum2Mobile = ContactsUtils.removeDashesAndBlanks(num2.number)
                    .matches(MOBILE_NUMBER_REGEX);
            // Outside the China area, the mobile rule never reorders anything.
            if (MagicFeatureManager.isChinaArea() && isNum1Mobile && !isNum2Mobile) {
                HwLog.i("OneStepCallHelper", false, "num1 is mobile and num2 not, return -1");
                return -1;
            }
            if (MagicFeatureManager.isChinaArea() && isNum2Mobile && !isNum1Mobile) {
                HwLog.i("OneStepCallHelper", false, "num2 is mobile and num1 not, return 0");
                return 0;
            }

            HwLog.i("OneStepCallHelper", false, "mobile number do nothing.");

            // No rule separated the pair, so they count as equal and keep their current order.
            int compareResult = 0;
            HwLog.i("OneStepCallHelper", false, "no handle, return compareResult = " + compareResult);
            return compareResult;
        };
        if (context == null) {
            throw new NullPointerException("Context is NULL!");
        } else {
            mUserSpeakNumber = userSpeakNumber;
            initCurrentRoamingState();
            mLastSlotId = getLastSlotIdFromCallLog(context);
        }
    }

    /**
     * OneStepCallHelper constructor
     *
     * @param contactIds UserSpeakContactIds.
     */
    public OneStepCallHelper(Context context, String[] contactIds) {
        // Same setup as the spoken-number constructor, but driven by contact ids; a null context
        // or null array throws NullPointerException.
        this.mIsPhoneRoaming = false;
        this.mIsFirstSimRoaming = false;
        this.mIsSecondSimRoaming = false;
        this.mLastSlotId = 0;
        // Same ranking rules as the comparator in the other constructor.
        this.mNumberDataComparator = (num1, num2) -> {
            if (num1.isPrimary) {
                HwLog.i("OneStepCallHelper", false, "num1 primary true, return -1");
                return -1;
            }
            if (num2.isPrimary) {
                HwLog.i("OneStepCallHelper", false, "num2 primary true, return 0");
                return 0;
            }
            HwLog.i("OneStepCallHelper", false, "Primary number do nothing.");

            if (num1.isRecent) {
                HwLog.i("OneStepCallHelper", false, "num1 is recent, return -1");
                return -1;
            }
            if (num2.isRecent) {
                HwLog.i("OneStepCallHelper", false, "num2 is recent, return 0");
                return 0;
            }
            HwLog.i("OneStepCallHelper", false, "isRecent do nothing.");

            boolean isNum1Mobile = ContactsUtils.removeDashesAndBlanks(num1.number)
                    .matches(MOBILE_NUMBER_REGEX);
            boolean isNum2Mobile = ContactsUtils.removeDashesAndBlanks(num2.number)
                    .matches(MOBILE_NUMBER_REGEX);
            if (MagicFeatureManager.isChinaArea() && isNum1Mobile && !isNum2Mobile) {
                HwLog.i("OneStepCallHelper", false, "num1 is mobile and num2 not, return -1");
                return -1;
            }
            if (MagicFeatureManager.isChinaArea() && isNum2Mobile && !isNum1Mobile) {
                HwLog.i("OneStepCallHelper", false, "num2 is mobile and num1 not, return 0");
                return 0;
            }

            HwLog.i("OneStepCallHelper", false, "mobile number do nothing.");

            int compareResult = 0;
            HwLog.i("OneStepCallHelper", false, "no handle, return compareResult = " + compareResult);
            return compareResult;
        };
        if (context == null || contactIds == null) {
            throw new NullPointerException("Context or contactIds is NULL!");
        } else {
            // Cloned so that later changes to the caller's array do not change which contacts are
            // resolved.
            mContactIds = contactIds.clone();
            initCurrentRoamingState();
            mLastSlotId = getLastSlotIdFromCallLog(context);
        }
    }

    /**
     * Reads roaming through the application context rather than the context passed to the
     * constructor.
     */
    private void initCurrentRoamingState() {
        Context context = ContactsApplication.getContext();
        mIsPhoneRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(context);
        // Slot 0 and slot 1 are checked separately only when the phone is roaming, because
        // getBestSlotId consults them only in that case.
        if (mIsPhoneRoaming) {
            mIsFirstSimRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(context, 0);
            mIsSecondSimRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(context, 1);
        }
    }

    public static void setIsFromDialpad(boolean isFromDialpad) {
        sIsFromDialpad = isFromDialpad;
    }

    /**
     * Handles the spoken-number case: no lookup is done, only a slot is chosen and null strings
     * are replaced with "".
     */
    private NumberData getBestNumberAndSub(Context context) {
        NumberData numberData = new NumberData();
        numberData.number = mUserSpeakNumber;
        matchBestSub(context, numberData);

        formatNumberDataStringsNotNull(numberData);
        return numberData;
    }

    /**
     * Resolves one contact id to its best phone row. An empty id or null context gives an
     * all-blank entry, a contact with no lookup URI or no phone rows gives null, and otherwise the
     * top-ranked row is returned with its slot and, when roaming, its roaming number.
     */
    private NumberData getBestNumberAndSub(Context context, String contactId) {
        if (TextUtils.isEmpty(contactId) || context == null) {
            return getNumberData();
        }

        List<NumberData> numberDataList = new ArrayList<>(10);
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        final String selection = "mimetype = ?";
        final String[] selectionArgs = {Phone.CONTENT_ITEM_TYPE};
        Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contactId));
        // getLookupUri returns null when the id matches no contact, so null is returned before any
        // query runs.
        Uri lookupUri = Contacts.getLookupUri(cr, contactUri);
        if (lookupUri == null) {
            return null;
        }
        // The entity directory returns every data row of the contact; the mimetype selection keeps
        // only phone rows.
        Uri entityUri = Uri.withAppendedPath(lookupUri, Contacts.Entity.CONTENT_DIRECTORY);
        try {
            cursor = cr.query(
                    entityUri, PROJECTION_CALL_CONTACT_COLUMNS, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                NumberData numberData = new NumberData();
                buildNumberData(contactId, numberData, numberDataList, cursor);
            }

            // A single row needs no ranking.
            if (numberDataList.size() > 1) {
                numberDataList.sort(mNumberDataComparator);
            }

            HwLog.i("OneStepCallHelper", false, "numberDataList size = " + numberDataList.size());
            // Every row gets a slot, but only the first row after sorting is returned.
            matchBestSub(context, numberDataList);
        } catch (SQLException exception) {
            HwLog.w("OneStepCallHelper", false, "getBestNumberAndSub"
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            HwLog.w("OneStepCallHelper", false, "getBestNumberAndSub got exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        NumberData numberData = null;
        if (numberDataList.size() > 0) {
            numberData = numberDataList.get(0);
            // Roaming numbers are computed only for the chosen row and only while the phone is
            // roaming; otherwise roamingNumber stays null and is turned into "" below.
            if (mIsPhoneRoaming) {
                numberData.roamingNumber = getSavedContactsRoamingNumber(context, numberData);
            }

            formatNumberDataStringsNotNull(numberData);
        }
        return numberData;
    }

    /**
     * Placeholder returned for an empty id or null context: empty strings, both flags false and
     * slot 0.
     */
    private NumberData getNumberData() {
        NumberData numberData = new NumberData();
        numberData.contactId = "";
        numberData.number = "";
        numberData.isPrimary = false;
        numberData.isRecent = false;
        numberData.normalizedNumber = "";
        numberData.roamingNumber = "";
        numberData.subId = 0;
        return numberData;
    }

    /**
     * Builds a NumberData from the current cursor row and appends it to the list; missing columns
     * fall back to "" or 0.
     */
    private void buildNumberData(
            String contactId, NumberData numberData,
            List<NumberData> numberDataList, Cursor cursor) {
        numberData.contactId = contactId;
        numberData.number = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("data1"), "");
        int isPrimary = CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("is_primary"), 0);
        boolean isPrimaryValue = isPrimary == 1;
        int isSuperPrimary = CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("is_super_primary"), 0);
        boolean isSuperPrimaryValue = isSuperPrimary == 1;
        // A row counts as primary only when both is_primary and is_super_primary are 1; a row that
        // is primary but not super primary ranks as ordinary.
        numberData.isPrimary = isPrimaryValue && isSuperPrimaryValue;
        numberData.normalizedNumber = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("data4"), "");
        int dataCol13 = CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("data13"), 0);
        // Only a value of exactly 1 marks the row as recent.
        numberData.isRecent = dataCol13 == 1;
        numberDataList.add(numberData);
    }

    /**
     * Replaces null strings with "" so callers and the JSON output never see null text fields;
     * subId and the flags are left as they are.
     */
    public void formatNumberDataStringsNotNull(NumberData numberData) {
        if (numberData == null) {
            return;
        }

        if (numberData.number == null) {
            numberData.number = "";
        }
        if (numberData.roamingNumber == null) {
            numberData.roamingNumber = "";
        }
        if (numberData.normalizedNumber == null) {
            numberData.normalizedNumber = "";
        }
        if (numberData.contactId == null) {
            numberData.contactId = "";
        }
    }

    /**
     * Returns null for a null context; a SecurityException leaves the list empty. The dialpad flag
     * is cleared either way.
     */
    public List<NumberData> getNumberList(Context context) {
        if (context == null) {
            return null;
        }

        List<NumberData> numberDataList = new ArrayList<>(10);
        try {
            NumberData numberData = getBestNumberAndSub(context);
            numberDataList.add(numberData);
        } catch (SecurityException exception) {
            HwLog.w("OneStepCallHelper", false, "NO READ_CONTACTS permissions");
        }
        setIsFromDialpad(false);
        return numberDataList;
    }

    /**
     * Adds one entry per id in mContactIds, in the same order. A SecurityException stops the loop,
     * and entries added before it are kept.
     */
    public List<NumberData> getContactsNumberList(Context context) {
        List<NumberData> numberDataList = new ArrayList<>(10);
        try {
            for (String id : mContactIds) {
                NumberData numberData = getBestNumberAndSub(context, id);
                numberDataList.add(numberData);
            }
        } catch (SecurityException exception) {
            HwLog.w("OneStepCallHelper", false, "NO READ_CONTACTS permissions");
        }
        setIsFromDialpad(false);
        return numberDataList;
    }

    /**
     * Applies the single-number rule to each row in turn.
     */
    private void matchBestSub(Context context, List<NumberData> numberDataList) {
        for (NumberData numberData : numberDataList) {
            matchBestSub(context, numberData);
        }
    }

    /**
     * A dialpad start takes the slot stored in sSubFromDialpad as it is; any other start computes
     * the slot from SIM and call-log state.
     */
    private void matchBestSub(Context context, NumberData numberData) {
        if (sIsFromDialpad) {
            numberData.subId = sSubFromDialpad;
            HwLog.i("OneStepCallHelper", false,
                    "voice assistant start from dialer, and subId = " + numberData.subId);
        } else {
            numberData.subId = getBestSlotId(numberData.number, context);
            HwLog.i("OneStepCallHelper", false,
                    "voice assistant start not from dialer, and subId = " + numberData.subId);
        }
    }

    /**
     * On a single-SIM device the slot is always 0. With one of two SIMs enabled, that SIM's slot
     * is used, or mLastSlotId when neither is enabled, or 0 when that is -1. With both enabled, a
     * missing default SIM returns -1.
     */
    private int getBestSlotId(String number, Context context) {
        if (!SimFactoryManager.isDualSim()) {
            return 0;
        }

        if (!SimFactoryManager.isBothSimEnabled()) {
            int slotId = -1;
            if (SimFactoryManager.isSimEnabled(0)) {
                slotId = 0;
            } else if (SimFactoryManager.isSimEnabled(1)) {
                slotId = 1;
            }
            if (slotId == -1) {
                slotId = mLastSlotId;
            }
            return slotId == -1 ? 0 : slotId;
        }

        int defaultSlotId = SimFactoryManager.getDefaultSimcard();
        if (defaultSlotId == -1) {
            return defaultSlotId;
        }
        // Roaming trace: if SIM 2 is not roaming, slot 1 is used. If both SIMs are roaming, the
        // default slot is used. If only SIM 2 is roaming, slot 0 is used.
        if (mIsPhoneRoaming) {
            if (!mIsSecondSimRoaming) {
                return 1;
            }
            return mIsFirstSimRoaming ? defaultSlotId : 0;
        }
        // Outside roaming, the slot last used to call this exact number wins, with brackets,
        // dashes and blanks removed before the lookup.
        String numberOfRemoveDashesAndBlanksBrackets
                = IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(number);
        int lastSlot = CommonUtilMethods.queryCallNumberLastSlot(
                numberOfRemoveDashesAndBlanksBrackets, context);
        HwLog.i("OneStepCallHelper", false, "last slot = " + lastSlot);
        // If this number has no call history, the last outgoing slot is used, and if that is also
        // -1, slot 0.
        if (lastSlot == -1) {
            lastSlot = mLastSlotId;
        }
        return lastSlot == -1 ? 0 : lastSlot;
    }

    /**
     * Returns -1 for a null context, an empty result or a failed query; otherwise it returns the
     * subscription_id of the newest answered outgoing call.
     */
    private static int getLastSlotIdFromCallLog(Context context) {
        if (context == null) {
            return -1;
        }

        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        int slotId = -1;
        // Only outgoing calls with a nonzero duration count, so unanswered attempts never set the
        // fallback slot.
        String callLogSelectionStr = "type = "
                + Calls.OUTGOING_TYPE + " AND " + "duration > 0";
        String orderInTerms = "date" + " DESC";
        try {
            cursor = contentResolver.query(Calls.CONTENT_URI,
                    new String[]{"subscription_id"},
                    callLogSelectionStr,
                    null, orderInTerms);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = 0;
                // Only the first row is read, which is the newest because of the DESC date order.
                slotId = CursorHelperKt.getIntSafely(cursor, columnIndex, -1);
            }
        } catch (SQLException exception) {
            HwLog.w("OneStepCallHelper", false, "getLastSlotIdFromCallLog "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            HwLog.w("OneStepCallHelper", false, "getLastSlotIdFromCallLog got exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return slotId;
    }

    /**
     * getSavedContactsRoamingNumber
     *
     * @return String
     */
    public String getSavedContactsRoamingNumber(Context context, NumberData numberData) {
        // Returns null for null data. The number comes back unchanged when the context is null,
        // the number is empty, it starts with "+", direct roaming dialing is disabled, the
        // normalized number is empty, or the number already matches the current country.
        if (numberData == null) {
            return null;
        }

        String number = numberData.number;
        if (context == null || TextUtils.isEmpty(number)) {
            return number;
        } else if (number != null && number.startsWith("+")) {
            return number;
        }

        if (IsPhoneNetworkRoamingUtils.isRoamingDialDirectlyDisabled(context)) {
            return number;
        }

        String normalizedNumber = numberData.normalizedNumber;
        if (TextUtils.isEmpty(normalizedNumber)) {
            return number;
        }

        if (IsPhoneNetworkRoamingUtils.isNumberMatchCurrentCountry(
                number, normalizedNumber, context)) {
            HwLog.i("OneStepCallHelper", false,
                    "getSavedContactRoamingNumber normalizedNumber match current country");
            return number;
        }

        // Tries to derive the dialable form from the saved and normalized numbers first; the call
        // log is searched only when that yields nothing.
        String saveNumber = IsPhoneNetworkRoamingUtils.compEditPhoneNumber(number,
                normalizedNumber);
        // The cursor is closed here even though getResult does the reading.
        if (TextUtils.isEmpty(saveNumber)) {
            Cursor cursor = null;
            try {
                cursor = getCursorOfNumberCallLog(context, number);
                saveNumber = getResult(context, number, cursor);
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        }

        return saveNumber;
    }

    /**
     * Walks the call-log rows for the number and formats it using the first country ISO code that
     * is non-empty and differs from the current network's. Without such a row, or with a null
     * cursor, the number comes back unchanged.
     */
    private String getResult(Context context, String savedNumber, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                String countryIso = CursorHelperKt.getStringSafely(
                        cursor, cursor.getColumnIndex("countryiso"), "");
                if (TextUtils.isEmpty(countryIso)) {
                    continue;
                }
                // A call placed from the current network's country gives no hint about a foreign
                // format, so it is skipped.
                if (countryIso.equalsIgnoreCase(IsPhoneNetworkRoamingUtils.getNetworkCountryIso(
                        context))) {
                    continue;
                }

                HwLog.i("OneStepCallHelper", false,
                        "normalizedNumber not empty, countryIso not equals network,"
                                + " format number by call log iso");
                // The first foreign country code found decides the format; later rows are ignored.
                savedNumber = RoamingDialPadDirectlyManager.disposeStrangerCallOutRoamingPhoneNumber(
                        savedNumber, countryIso);
                break;
            }
        }
        return savedNumber;
    }

    /**
     * Returns null if the query throws, and getResult accepts a null cursor.
     */
    private Cursor getCursorOfNumberCallLog(Context context, String number) {
        final String[] projection = new String[]{"normalized_number", "countryiso"};
        final String[] selectionArgs = new String[]{number};
        // Only calls longer than five seconds to this exact number are used as evidence of its
        // country.
        final String selection = "number=? AND duration > 5";
        try {
            final Uri uri = Calls.CONTENT_URI;
            final String sortOrder = null;
            return context.getContentResolver().query(
                    uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException exception) {
            HwLog.w("OneStepCallHelper", false, "getCursorOfNumberCallLog "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            HwLog.w("OneStepCallHelper", false, "getCursorOfNumberCallLog got exception");
        }
        return null;
    }

    /**
     * One candidate number and its chosen slot; getContactsNumberList returns its entries in
     * mContactIds order.
     */
    public static class NumberData {
        public String contactId;
        public boolean isPrimary;
        public boolean isRecent;
        public String normalizedNumber;
        public String number;
        public String roamingNumber;
        public int subId;

        public interface FieldName {
        }
    }
}
