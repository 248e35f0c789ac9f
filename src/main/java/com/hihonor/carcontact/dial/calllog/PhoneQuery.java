package com.hihonor.carcontact.dial.calllog;

import android.provider.ContactsContract.PhoneLookup;

/**
 * The phone-lookup columns that {@link ContactInfo#ContactInfo(android.database.Cursor)} reads by
 * index.
 */
public final class PhoneQuery {
    public static final String[] PROJECTIONS = {
        PhoneLookup._ID,
        PhoneLookup.DISPLAY_NAME,
        PhoneLookup.TYPE,
        PhoneLookup.LABEL,
        PhoneLookup.NUMBER,
        PhoneLookup.NORMALIZED_NUMBER,
        PhoneLookup.PHOTO_ID,
        PhoneLookup.LOOKUP_KEY,
        PhoneLookup.PHOTO_URI
    };

    private PhoneQuery() {
    }
}
