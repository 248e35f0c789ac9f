package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

/**
 * Contract for DataSearch class.
 */
public class SearchContract$DataSearch implements BaseColumns {
    /**
     * This is the platform phone filter URI; the search text is appended as the last path segment.
     */
    public static final Uri PHONE_CONTENT_FILTER_URI =
            ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
    /**
     * This is the same pattern for email rows.
     */
    public static final Uri EMAIL_CONTENT_FILTER_URI =
            ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
}
