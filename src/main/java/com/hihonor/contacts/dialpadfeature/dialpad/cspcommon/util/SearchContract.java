/*
 * Holds column lists and filter URIs for the dial pad's searches: two projections for contact
 * rows, filter URIs for contacts, phone numbers and emails from the platform ContactsContract
 * provider, and one URI for a yellow-page provider.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

/**
 * Constants for the dial pad's search queries.
 */
public class SearchContract {
    /**
     * Contract for ContactQuery class.
     */
    public static class ContactQuery {
        /**
         * Has 22 columns, with raw_contact_id at positions 7, 9 and 14; its only differences from
         * the alternative projection are positions 1 and 8, so a column index names the same field
         * in either list.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_PRIMARY = {
                "contact_id",
                "display_name",
                "contact_presence",
                "contact_status",
                "photo_id",
                "photo_thumb_uri",
                "lookup",
                "raw_contact_id",
                "sort_key",
                "raw_contact_id",
                "times_contacted",
                "company",
                "starred",
                "is_camcard",
                "raw_contact_id",
                "number_ori",
                "organization_ori",
                "nick_name_ori",
                "email_ori",
                "address_ori",
                "note_ori",
                "im_ori"
        };
        /**
         * Uses display_name_alt and sort_key_alt at positions 1 and 8, the platform's alternative
         * name order, where the primary list has display_name and sort_key.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_ALTERNATIVE = {
                "contact_id",
                "display_name_alt",
                "contact_presence",
                "contact_status",
                "photo_id",
                "photo_thumb_uri",
                "lookup",
                "raw_contact_id",
                "sort_key_alt",
                "raw_contact_id",
                "times_contacted",
                "company",
                "starred",
                "is_camcard",
                "raw_contact_id",
                "number_ori",
                "organization_ori",
                "nick_name_ori",
                "email_ori",
                "address_ori",
                "note_ori",
                "im_ori"
        };
    }

    /**
     * Contract for ContactsSearch class.
     */
    public static class ContactsSearch implements BaseColumns {
        /**
         * The platform's contact filter URI, which takes the filter text as an appended path
         * segment.
         */
        public static final Uri CONTACTS_CONTENT_FILTER_URI =
                ContactsContract.Contacts.CONTENT_FILTER_URI;
    }

    /**
     * Contract for DataSearch class.
     */
    public static class DataSearch implements BaseColumns {
        public static final Uri PHONE_CONTENT_FILTER_URI =
                ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
        public static final Uri EMAIL_CONTENT_FILTER_URI =
                ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    /**
     * Contract for YellowPageSearch class.
     */
    public static class YellowPageSearch implements BaseColumns {
        /**
         * Not taken from ContactsContract; it names the yellow_page filter path under the
         * com.android.contacts.app authority.
         */
        public static final Uri CONTENT_FILTER_URI = Uri
                .parse("content://com.android.contacts.app/yellow_page/filter");
    }
}
