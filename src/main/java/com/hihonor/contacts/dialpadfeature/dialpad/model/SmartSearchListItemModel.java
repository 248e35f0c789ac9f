/*
 * Turns the current row of a dialpad smart-search cursor into one typed result. fillDataByCursor
 * reads column 10 to pick the kind. A null value means a call-log row (type 3), a value containing
 * the contacts app package means a yellow-page row (type 1), and any other value means a contact
 * row (type 2). It then calls the matching fill method, which builds only that kind's data object
 * from fixed column indices. Displayed numbers pass through getChinaFormatNumberIfPossible, whose
 * China-area results are kept in a static cache that all instances share. Call-log rows also
 * resolve a location through getGeoCodedLocation.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.model;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ExpirableCache;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.NumberLocationCache;

import java.util.Locale;

public class SmartSearchListItemModel implements ISmartSearchListItemModel {
    private static final String TAG = "SmartSearchListItemModel";
    /**
     * Maps an original number to its China-format text; it is static, so formatting done for one
     * row is reused by every later model.
     */
    private static ExpirableCache<String, String> sChinaFormatNumberCache;
    /**
     * Stays 0 until fillDataByCursor picks a kind, and is left unchanged for a null cursor or an
     * unreadable column 10.
     */
    private int mResultType;
    private YellowPageSmartSearchData mYellowpageData = null;
    private ContactsSmartSearchData mContactsData = null;
    private CallLogSmartSearchData mCallLogData = null;

    @Override // com.hihonor.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel
    public int getResultType() {
        return this.mResultType;
    }

    public void setResultType(int type) {
        this.mResultType = type;
    }

    public SmartSearchListItemModel() {
        // The cache is created only on the first construction; CallLogSmartSearchData extends this
        // class, so building one also passes through here.
        if (sChinaFormatNumberCache == null) {
            sChinaFormatNumberCache = ExpirableCache.create(3000);
        }
    }

    @Override // com.hihonor.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel
    public void fillDataByCursor(Cursor cursor, Context context) {
        if (cursor == null) {
            return;
        }
        String packageName;
        // A cursor that is not on a valid row throws here; the method then logs and returns
        // without setting a result type or building any data object.
        try {
            packageName = cursor.getString(10);
        } catch (CursorIndexOutOfBoundsException e) {
            HwLog.w(TAG, false, "fillDataByCursor: cursor index out of bounds.");
            return;
        }
        int features = getCallsFeaturesValue(cursor);
        // Rows with a value in column 10 are yellow page or contact entries, the rest are call log entries
        if (packageName != null) {
            // For example, a value of com.android.contacts.app yields a yellow-page item, while
            // any other non-null value yields a contact.
            if (packageName.contains("com.android.contacts.app")) {
                setResultType(1);
                fillYellowPageDataByCursor(cursor, features);
            } else {
                setResultType(2);
                fillContactsDataByCursor(cursor, features, context);
            }
            return;
        }
        setResultType(3);
        fillCallLogDataByCursor(cursor, features, context);
    }

    private int getCallsFeaturesValue(Cursor cursor) {
        // getColumnIndex gives -1 when the cursor has no features column, and in that case 0 is
        // returned without reading.
        int featuresIndex = cursor.getColumnIndex("features");
        return featuresIndex >= 0 ? CursorHelperKt.getIntSafely(cursor, featuresIndex, 0) : 0;
    }

    public String getChinaFormatNumberIfPossible(String originalNumber) {
        // Null and empty input come back unchanged, so callers may pass raw cursor values.
        if (TextUtils.isEmpty(originalNumber)) {
            return originalNumber;
        }
        if (MagicFeatureManager.isChinaArea()) {
            // getPossiblyExpired also returns stale entries, so a number is formatted only on a
            // cache miss, and the result is then stored for later rows.
            String chinaformatedNumber = sChinaFormatNumberCache.getPossiblyExpired(originalNumber);
            if (chinaformatedNumber == null) {
                chinaformatedNumber = ContactsUtils.getChinaFormatNumber(originalNumber);
                sChinaFormatNumberCache.put(originalNumber, chinaformatedNumber);
            }
            return chinaformatedNumber;
        }
        // Outside the China area, the device locale's country (for example US for en_US) drives
        // PhoneNumberUtils formatting.
        String country = Locale.getDefault().getCountry();
        String formatedNumber = PhoneNumberUtils.formatNumber(originalNumber, country);
        return formatedNumber;
    }

    private void fillYellowPageDataByCursor(Cursor cursor, int features) {
        if (cursor == null) {
            return;
        }
        this.mYellowpageData = new YellowPageSmartSearchData(features);
        this.mYellowpageData.setName(cursor.getString(1));
        this.mYellowpageData.setNumber(getChinaFormatNumberIfPossible(cursor.getString(2)));
        this.mYellowpageData.setLookup(cursor.getString(10));
        // The match type is read only when senior search is supported and this cursor is an
        // HwSearchCursor, as in the contacts path.
        if (QueryUtil.isProviderSupportHwSeniorSearch() && (cursor instanceof HwSearchCursor)) {
            this.mYellowpageData.setMatchType(((HwSearchCursor) cursor).getMatchType());
        }
        int numberType = CursorHelperKt.getIntSafely(cursor, 13, 0);
        this.mYellowpageData.setDeviceType(numberType);
        // The alias is read only when the cursor has an alias_name column at a position above 0;
        // otherwise it stays unset.
        int index = cursor.getColumnIndex("alias_name");
        if (index > 0) {
            this.mYellowpageData.setAliasName(CursorHelperKt.getStringSafely(cursor, 15, ""));
        }
    }

    /**
     * With a null context the method returns before building anything, leaving
     * getContactsSmartSearchData null even though the result type is already 2.
     */
    private void fillContactsDataByCursor(Cursor cursor, int features, Context context) {
        if (cursor == null || context == null) {
            return;
        }
        this.mContactsData = new ContactsSmartSearchData(features);
        String name = cursor.getString(1);
        String number = cursor.getString(5);
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.missing_name);
        }
        this.mContactsData.setName(name);
        this.mContactsData.setNumber(getChinaFormatNumberIfPossible(number));
        // Fallbacks when a column cannot be read: 2 for phone type, and 0 for primary and for the
        // recent tag.
        this.mContactsData.setPhoneNumberType(CursorHelperKt.getIntSafely(cursor, 6, 2));
        this.mContactsData.setPhoneNumberCustomLabel(cursor.getString(7));
        this.mContactsData.setPrimary(CursorHelperKt.getIntSafely(cursor, 15, 0));
        this.mContactsData.setCompany(cursor.getString(13));
        if (QueryUtil.isProviderSupportHwSeniorSearch() && (cursor instanceof HwSearchCursor)) {
            HwSearchCursor searchCursor = (HwSearchCursor) cursor;
            this.mContactsData.setMatchType(searchCursor.getMatchType());
        }
        this.mContactsData.setKey(cursor.getString(2));
        this.mContactsData.setContactId(cursor.getLong(10));
        this.mContactsData.setLookupKey(cursor.getString(11));
        this.mContactsData.setNormalizedNumber(cursor.getString(14));
        this.mContactsData.setRecentTag(CursorHelperKt.getIntSafely(cursor, 16, 0));
    }

    /**
     * The number from column 1 is formatted for display, but getGeoCodedLocation checks and looks
     * up the raw value.
     */
    public void fillCallLogDataByCursor(Cursor cursor, int features, Context context) {
        if (cursor == null) {
            return;
        }
        this.mCallLogData = new CallLogSmartSearchData(features);
        this.mCallLogData.setName(cursor.getString(8));
        String number = cursor.getString(1);
        this.mCallLogData.setNumber(getChinaFormatNumberIfPossible(number));
        this.mCallLogData.setNumPresention(CursorHelperKt.getIntSafely(cursor, 11, 1));
        this.mCallLogData.setNormalizedNumber(cursor.getString(12));
        this.mCallLogData.setFormattedNumber(cursor.getString(9));
        // Unreadable values fall back to the current time for the date, 0 for duration, and 1 for
        // call type and presentation.
        this.mCallLogData.setDate(CursorHelperKt.getLongSafely(cursor, 2, System.currentTimeMillis()));
        this.mCallLogData.setDuration(CursorHelperKt.getLongSafely(cursor, 3, 0));
        this.mCallLogData.setCountryIso(cursor.getString(5));
        String geocode = cursor.getString(7);
        this.mCallLogData.setGeoCodedLocation(getGeoCodedLocation(geocode, number, context));
        this.mCallLogData.setCallType(CursorHelperKt.getIntSafely(cursor, 4, 1));
        this.mCallLogData.setCallogId(cursor.getInt(0));
        // The mark-count index serves as the bound for all four mark columns; with a shorter
        // projection the mark fields keep their defaults.
        if (SmartDialType.getMarkCountColumnIndex() < cursor.getColumnCount()) {
            this.mCallLogData.setMarkType(cursor.getString(SmartDialType.getMarkTypeColumnIndex()));
            this.mCallLogData.setMarkContent(cursor.getString(SmartDialType.getMarkContentColumnIndex()));
            int isCloudMarkValue = CursorHelperKt.getIntSafely(cursor, SmartDialType.getIsCloudMarkColumnIndex(), 0);
            this.mCallLogData.setCloudMark(isCloudMarkValue == 1);
            this.mCallLogData.setMarkCount(CursorHelperKt.getIntSafely(cursor, SmartDialType.getMarkCountColumnIndex(), 0));
        }
    }

    /**
     * When the geocode feature is enabled, a stored location that fails QueryUtil.checkGeoLocation
     * is replaced by the NumberLocationCache entry, or by an empty string when there is none.
     */
    public String getGeoCodedLocation(String cursorGeocodeStr, String number, Context context) {
        String geocode = cursorGeocodeStr;
        if (PhoneCapabilityTester.isGeoCodeFeatureEnabled() && !QueryUtil.checkGeoLocation(geocode, number)) {
            String loc = NumberLocationCache.getLocation(number);
            geocode = loc != null ? loc : "";
        }
        // Empty text becomes the localized unknown-location string; without a context the value is
        // returned as is, so a null column with the feature off yields null.
        if (TextUtils.isEmpty(geocode) && context != null) {
            return context.getResources().getString(R.string.numberLocationUnknownLocation2);
        }
        return geocode;
    }

    @Override // com.hihonor.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel
    public YellowPageSmartSearchData getYellowPageSmartSearchData() {
        return this.mYellowpageData;
    }

    @Override // com.hihonor.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel
    public ContactsSmartSearchData getContactsSmartSearchData() {
        return this.mContactsData;
    }

    @Override // com.hihonor.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel
    public CallLogSmartSearchData getCallLogSmartSearchData() {
        return this.mCallLogData;
    }
}
