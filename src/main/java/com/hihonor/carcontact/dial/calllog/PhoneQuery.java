/*
 * Holds the column list for a phone lookup query; readers take values by position, so the order of
 * this list is the contract.
 */
package com.hihonor.carcontact.dial.calllog;

import android.provider.ContactsContract.PhoneLookup;

/**
 * The phone-lookup columns that {@link ContactInfo#ContactInfo(android.database.Cursor)} reads by
 * index: 0-8, then the number's marks at 17-20 (9-16 are not read).
 */
public final class PhoneQuery {
    /**
     * The 17 standard PhoneLookup columns fill indices 0 to 16 and the four mark columns fill 17
     * to 20; inserting or moving a column shifts every index after it.
     */
    public static final String[] PROJECTIONS = {
        PhoneLookup._ID,
        PhoneLookup.DISPLAY_NAME,
        PhoneLookup.TYPE,
        PhoneLookup.LABEL,
        PhoneLookup.NUMBER,
        PhoneLookup.NORMALIZED_NUMBER,
        PhoneLookup.PHOTO_ID,
        PhoneLookup.LOOKUP_KEY,
        PhoneLookup.PHOTO_URI,
        PhoneLookup.PHOTO_THUMBNAIL_URI,
        PhoneLookup.STARRED,
        PhoneLookup.CUSTOM_RINGTONE,
        PhoneLookup.SEND_TO_VOICEMAIL,
        PhoneLookup.HAS_PHONE_NUMBER,
        PhoneLookup.IN_VISIBLE_GROUP,
        PhoneLookup.IN_DEFAULT_DIRECTORY,
        PhoneLookup.CONTACT_ID,
        "mark_type", // 17
        "mark_content", // 18
        "is_cloud_mark", // 19
        "mark_count" // 20
    };

    /**
     * The class only holds constants, so it is never instantiated.
     */
    private PhoneQuery() {
    }
}
