/*
 * Resolves a number to ContactInfo through the PhoneLookup filter URI, using the first matching
 * contact row, and then formats the number for the current country. SIP-style numbers are
 * URI-encoded as they stand, while other numbers go through the customisation helper's
 * normalisation. The method returns null for an empty number, an empty normalised form, a null
 * cursor or a caught query exception. When no contact matches, the result holds only the number
 * and its formatted form.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;

/**
 * Looks up the contact that a call log number belongs to.
 */
public class ContactInfoHelper {
    private static final String TAG = "ContactInfoHelper";
    /**
     * The index in each trailing comment is the one lookupNumber reads, so reordering this array
     * means changing those reads too.
     */
    private static final String[] PHONE_LOOKUP_PROJECTION = {
            PhoneLookup._ID, // 0
            PhoneLookup.DISPLAY_NAME, // 1
            PhoneLookup.TYPE, // 2
            PhoneLookup.LABEL, // 3
            PhoneLookup.NUMBER, // 4
            PhoneLookup.NORMALIZED_NUMBER, // 5
            PhoneLookup.PHOTO_ID, // 6
            PhoneLookup.LOOKUP_KEY, // 7
            PhoneLookup.PHOTO_URI // 8
    };

    private final Context mContext;
    private final String mCurrentCountryIso;
    private final HwCustContactInfoHelper mCust = new HwCustContactInfoHelper();

    public ContactInfoHelper(Context context, String currentCountryIso) {
        mContext = context;
        mCurrentCountryIso = currentCountryIso;
    }

    /**
     * Returns the contact info of the number: a contact's data when one has it, else only the
     * formatted number; null when the lookup failed.
     */
    public ContactInfo lookupNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // isUriNumber is true for addresses containing '@' or "%40"; such addresses are
        // percent-encoded instead of normalised.
        String lookupNumber = PhoneNumberUtils.isUriNumber(number)
                ? Uri.encode(number) : mCust.getNormalizedNumber(number);
        if (TextUtils.isEmpty(lookupNumber)) {
            return null;
        }
        // appendEncodedPath adds the value as it is, since it is already encoded or normalised.
        Uri uri = PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendEncodedPath(lookupNumber).build();
        ContactInfo info;
        try (Cursor cursor = mContext.getContentResolver().query(uri, PHONE_LOOKUP_PROJECTION,
                null, null, null)) {
            if (cursor == null) {
                return null;
            }
            info = new ContactInfo();
            // When several contacts share the number, only the first row is used.
            if (cursor.moveToFirst()) {
                long contactId = cursor.getLong(0);
                // The lookup URI combines the contact id with the lookup key from column 7.
                info.lookupUri = Contacts.getLookupUri(contactId, cursor.getString(7));
                info.name = cursor.getString(1);
                info.type = cursor.getInt(2);
                info.label = cursor.getString(3);
                info.number = cursor.getString(4);
                info.normalizedNumber = cursor.getString(5);
                info.photoId = cursor.getLong(6);
                String photoUri = cursor.getString(8);
                info.photoUri = photoUri == null ? null : Uri.parse(photoUri);
            } else {
                info.number = number;
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            HwLog.w(TAG, false, "lookupNumber failed");
            return null;
        }
        // Formatting runs whether or not a contact matched; without a match, normalizedNumber is
        // null.
        info.formattedNumber = formatPhoneNumber(number, info.normalizedNumber);
        return info;
    }

    private String formatPhoneNumber(String number, String normalizedNumber) {
        // SIP addresses, and every number when no country is known, are returned unchanged.
        if (PhoneNumberUtils.isUriNumber(number) || TextUtils.isEmpty(mCurrentCountryIso)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, normalizedNumber,
                mCurrentCountryIso);
        // formatNumber returns null when it cannot format the number, and the raw number is used
        // instead.
        return formatted == null ? number : formatted;
    }
}
