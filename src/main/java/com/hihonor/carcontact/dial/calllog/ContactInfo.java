/*
 * Holds one contact's display data for a call-log entry, filled from a cursor in one of two column
 * layouts: the contacts lookup layout read by init, or the cached call-log layout chosen by the
 * two-argument constructor. ContactInfoHelper builds instances from phone-lookup cursors and sets
 * the formatted number afterwards. It also uses the shared EMPTY instance, compared by identity,
 * to mean that a query matched no row. equals compares nearly every field, while hashCode mixes
 * only the lookup URI (or its cached string) and the name, so equal objects keep equal hashes.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;

public final class ContactInfo {

    /**
     * Shared sentinel for a lookup that found no row; callers test it with ==, so calling setters
     * on it would change what every holder of the sentinel sees.
     */
    public static final ContactInfo EMPTY;
    private Uri mLookupUri;
    private String mName;
    private int mType;
    private String mLabel;
    private String mNumber;
    private String mNormalizedNumber;
    private long mPhotoId;
    private Uri mPhotoUri;

    /**
     * Stays null after init; ContactInfoHelper fills it with the display-formatted number once a
     * lookup finds a contact.
     */
    private String mFormattedNumber;
    private int mIsCloudMark;
    private int mMarkCount;
    private String mMarkType;
    private String mMarkContent;

    static {
        EMPTY = new ContactInfo();
    }

    /**
     * In the call-log layout this is the raw string from column 11 that mLookupUri is parsed from;
     * after init it is the contacts content URI with the contact id appended. hashCode falls back
     * to it when mLookupUri is null.
     */
    private String mCachedLookUpUriString;

    public ContactInfo() {

    }

    public ContactInfo(Cursor cursor) {
        this.init(cursor);
    }

    /**
     * @param cursor 数据游标
     * @param useCallLogColumns 为 true 时按通话记录的缓存列读取
     */
    public ContactInfo(Cursor cursor, boolean useCallLogColumns) {
        // When useCallLogColumns is true, the cached call-log column layout is used. Its indexes differ from
        // init's, for example the name is column 8 here but column 1 there.
        if (useCallLogColumns) {
            mCachedLookUpUriString = CursorHelperKt.getStringSafely(cursor, 11, "");
            mLookupUri = CommonUtils.parseUriOrNull(mCachedLookUpUriString);
            mName = CursorHelperKt.getStringSafely(cursor, 8, "");
            mType = CursorHelperKt.getIntSafely(cursor, 9, 0);
            mLabel = CursorHelperKt.getStringSafely(cursor, 10, "");
            String formatText = CursorHelperKt.getStringSafely(cursor, 12, "");
            // Uses the value read from column 12 when that read is non-null, otherwise the raw
            // number in column 1.
            mNumber = formatText != null
                    ? formatText
                    : CursorHelperKt.getStringSafely(cursor, 1, "");
            mNormalizedNumber = CursorHelperKt.getStringSafely(cursor, 13, "");
            mPhotoId = CursorHelperKt.getLongSafely(cursor, 14, 0L);
            mIsCloudMark = CursorHelperKt.getIntSafely(cursor, 19, 0);
            mMarkCount = CursorHelperKt.getIntSafely(cursor, 20, 0);
            mMarkType = CursorHelperKt.getStringSafely(cursor, 17, "");
            mMarkContent = CursorHelperKt.getStringSafely(cursor, 18, "");
            // The call-log layout has no photo URI column, so equals between two such objects
            // compares null with null here.
            mPhotoUri = null;
            mFormattedNumber = CursorHelperKt.getStringSafely(cursor, 15, "");
            return;
        }
        init(cursor);
    }

    private void init(Cursor cursor) {
        // The contact id from column 0 feeds both the lookup URI and the cached URI string built
        // at the end.
        long longSafely = CursorHelperKt.getLongSafely(cursor, 0, 0L);
        // Builds the lookup URI from the contact id and the lookup key in column 7.
        mLookupUri = ContactsContract.Contacts.getLookupUri(longSafely,
                CursorHelperKt.getStringSafely(cursor, 7, ""));
        mName = CursorHelperKt.getStringSafely(cursor, 1, "");
        mType = CursorHelperKt.getIntSafely(cursor, 2, 0);
        mLabel = CursorHelperKt.getStringSafely(cursor, 3, "");
        mNumber = CursorHelperKt.getStringSafely(cursor, 4, "");
        mNormalizedNumber = CursorHelperKt.getStringSafely(cursor, 5, "");
        mPhotoId = CursorHelperKt.getLongSafely(cursor, 6, 0L);
        mPhotoUri = CommonUtils.parseUriOrNull(
                CursorHelperKt.getStringSafely(cursor, 8, ""));
        mIsCloudMark = CursorHelperKt.getIntSafely(cursor, 19, 0);
        mMarkCount = CursorHelperKt.getIntSafely(cursor, 20, 0);
        mMarkType = CursorHelperKt.getStringSafely(cursor, 17, "");
        mMarkContent = CursorHelperKt.getStringSafely(cursor, 18, "");
        // This layout has no formatted-number column, so the value is left for ContactInfoHelper
        // to set after the query.
        mFormattedNumber = null;
        mCachedLookUpUriString =
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        longSafely).toString();
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }

    public void setLookupUri(Uri uri) {
        mLookupUri = uri;
    }

    public String getNameNew() {
        return mName;
    }

    public String getMarkContent() {
        return mMarkContent;
    }

    public String getMarkType() {
        return mMarkType;
    }

    public int getIsCloudMark() {
        return mIsCloudMark;
    }

    public int getMarkCount() {
        return mMarkCount;
    }

    public int getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getNumberNew() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getFormattedNumber() {
        return mFormattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        mFormattedNumber = formattedNumber;
    }

    public String getNormalizedNumber() {
        return mNormalizedNumber;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public String getCachedLookUpUriString() {
        return mCachedLookUpUriString;
    }

    @Override
    public int hashCode() {

        int hashCode;
        if (mLookupUri == null) {
            hashCode = mCachedLookUpUriString == null ? 0 : mCachedLookUpUriString.hashCode();
        } else {
            hashCode = mLookupUri.hashCode();
        }
        // Uses the usual 31-multiplier mix: with no lookup URI, no cached string and no name, the
        // result is (0 + 31) * 31 = 961.
        int result = (hashCode + 31) * 31;
        String name = mName;
        return result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        ContactInfo contactInfoSafeCast = obj instanceof ContactInfo ? (ContactInfo) obj : null;
        if (contactInfoSafeCast == null) {
            return false;
        }
        // Both the lookup URI and its cached string are compared, which covers either input that
        // hashCode may have used.
        if (!CommonUtils.areEqual(mLookupUri, contactInfoSafeCast.mLookupUri)) {
            return false;
        }
        if (!TextUtils.equals(mCachedLookUpUriString, contactInfoSafeCast.mCachedLookUpUriString)) {
            return false;
        }
        if (!TextUtils.equals(mName, contactInfoSafeCast.mName)) {
            return false;
        }
        if (mType != contactInfoSafeCast.mType) {
            return false;
        }
        if (!TextUtils.equals(mLabel, contactInfoSafeCast.mLabel)) {
            return false;
        }
        if (!TextUtils.equals(mNumber, contactInfoSafeCast.mNumber)) {
            return false;
        }
        if (!TextUtils.equals(mFormattedNumber, contactInfoSafeCast.mFormattedNumber)) {
            return false;
        }
        if (!TextUtils.equals(mNormalizedNumber, contactInfoSafeCast.mNormalizedNumber)) {
            return false;
        }
        if (mPhotoId != contactInfoSafeCast.mPhotoId) {
            return false;
        }
        // The mark fields (cloud mark, mark count, type and content) are not compared, so two
        // objects that differ only in mark data are equal.
        return CommonUtils.areEqual(mPhotoUri, contactInfoSafeCast.mPhotoUri);
    }
}
