package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

/**
 * Contract for ContactsSearch class.
 */
public class SearchContract$ContactsSearch implements BaseColumns {
    /**
     * This is the platform contacts filter URI; the filter text is appended as its last path
     * segment.
     */
    public static final Uri CONTACTS_CONTENT_FILTER_URI =
            ContactsContract.Contacts.CONTENT_FILTER_URI;
}
