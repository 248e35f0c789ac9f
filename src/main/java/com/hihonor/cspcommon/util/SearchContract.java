/*
 * Defines the column lists (projections) and filter URIs used to search contacts, phone numbers,
 * emails and yellow-page entries through content providers. Most lists are fixed public arrays.
 * The two static helpers build phone and data projections at query time, adding a trailing "data7"
 * column only when CaasUtils reports that the provider supports it. Primary and alternative
 * variants differ only in the display-name column, plus the sort-key column for contact lists, so
 * callers choose a variant and read the same column indices. The yellow-page list is private and
 * handed out as a copy.
 */
package com.hihonor.cspcommon.util;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.hihonor.Caas.CaasUtils;

/**
 * This class provides constants to access search information from the
 * Dialer specific content provider applications.
 *
 */
public class SearchContract {

    /**
     * Builds the data-search projection from DATA_SEARCH_PROJECTION, which has 13 entries. With
     * CaaS support the array has 14 slots: indices 0 to 12 are copied and index 13 becomes
     * "data7". Without it, the 13 slots exactly hold the copy. The array size and the "data7"
     * write depend on the same check, so they must stay in step.
     */
    public static String[] getHwSearchDataQueryProjection(Context context) {
        String[] projection = new String[(CaasUtils.isHwProviderSupportCaas(context) ? 14 : 13)];
        System.arraycopy(DataQuery.DATA_SEARCH_PROJECTION, 0, projection, 0, DataQuery.DATA_SEARCH_PROJECTION.length);
        if (CaasUtils.isHwProviderSupportCaas(context)) {
            projection[13] = "data7";
        }
        return projection;
    }

    /**
     * Builds a phone projection from PhoneQuery, whose two lists have 9 entries each. An index of
     * exactly 1 picks the primary display-name list, and any other value picks the alternative.
     * With CaaS support, index 9 becomes "data7", giving 10 columns.
     */
    public static String[] getHwSearchPhoneQueryProjection(Context context, int index) {
        String[] projection = new String[(CaasUtils.isHwProviderSupportCaas(context) ? 10 : 9)];
        if (index == 1) {
            System.arraycopy(PhoneQuery.PROJECTION_PRIMARY, 0, projection, 0, PhoneQuery.PROJECTION_PRIMARY.length);
        } else {
            System.arraycopy(PhoneQuery.PROJECTION_ALTERNATIVE, 0, projection, 0
                    , PhoneQuery.PROJECTION_ALTERNATIVE.length);
        }
        if (CaasUtils.isHwProviderSupportCaas(context)) {
            projection[9] = "data7";
        }
        return projection;
    }

    /**
     * Query values for searching contacts in the Email table
     */
    public static class EmailQuery {
        /**
         * Seven columns, with the contact's primary display name last.
         */
        public static final String[] PROJECTION_PRIMARY = new String[]{Email.CONTACT_ID,
                "data_id", Email.TYPE, Email.LABEL, Email.DATA, Email.PHOTO_ID,
                Email.DISPLAY_NAME_PRIMARY,};

        /**
         * Matches PROJECTION_PRIMARY position by position, except for the alternative display name
         * in the last slot.
         */
        public static final String[] PROJECTION_ALTERNATIVE = new String[]{Email.CONTACT_ID,
                "data_id", Email.TYPE, Email.LABEL, Email.DATA, Email.PHOTO_ID,
                Email.DISPLAY_NAME_ALTERNATIVE};
    }

    /**
     * Query values for searching contacts in the Phone table
     */
    public static class PhoneQuery {
        /**
         * Nine columns ending in "company". The getHwSearchPhoneQueryProjection sizes (9 or 10)
         * depend on this length.
         */
        public static final String[] PROJECTION_PRIMARY = new String[]{Phone.CONTACT_ID,
                "data_id", Phone.TYPE, Phone.LABEL, Phone.NUMBER, Phone.LOOKUP_KEY,
                Phone.PHOTO_ID, Phone.DISPLAY_NAME_PRIMARY, "company"};

        /**
         * Same order and length as PROJECTION_PRIMARY, with only the display-name column at index
         * 7 swapped.
         */
        public static final String[] PROJECTION_ALTERNATIVE = new String[]{Phone.CONTACT_ID,
                "data_id", Phone.TYPE, Phone.LABEL, Phone.NUMBER, Phone.LOOKUP_KEY,
                Phone.PHOTO_ID, Phone.DISPLAY_NAME_ALTERNATIVE, "company"};
    }

    public static class LegacyPhoneQuery {
        /**
         * The last entry is an SQL expression that always returns a null "phonetic_name" column,
         * so the cursor has six columns even though no phonetic data is read.
         */
        public static final String[] PHONES_PROJECTION = new String[]{
                "data_id", // 0
                Phone.TYPE, //1
                Phone.LABEL, // 2
                Phone.NUMBER, // 3
                Phone.DISPLAY_NAME, // 4
                "NULL AS phonetic_name",
        };
    }

    /**
     * Query values for searching contacts in the Data table
     */
    public static class DataQuery {
        /**
         * Thirteen entries, a count that getHwSearchDataQueryProjection relies on. The "NULL" at
         * index 10 fills a slot with no source value, keeping IS_PRIMARY at 11 and "company" at
         * 12.
         */
        public static final String[] DATA_SEARCH_PROJECTION = new String[]{
                Phone.CONTACT_ID,
                "data_id",
                Phone.DISPLAY_NAME_PRIMARY,
                Phone.DISPLAY_NAME_ALTERNATIVE,
                Phone.PHOTO_ID,
                Phone.PHOTO_URI,
                Phone.LOOKUP_KEY,
                Phone.NUMBER,
                Phone.TYPE,
                Phone.LABEL,
                "NULL",
                Phone.IS_PRIMARY,
                "company"
        };

        /**
         * The first seven columns follow DATA_SEARCH_PROJECTION. Indices 7 to 11 are "NULL"
         * because a whole-contact match has no single number, type or label, which keeps "company"
         * at index 12 as in DATA_SEARCH_PROJECTION. The "_ori" columns follow from index 13.
         */
        public static final String[] CONTACT_SEARCH_PROJECTION = new String[]{
                Phone.CONTACT_ID,
                Phone._ID,
                Phone.DISPLAY_NAME_PRIMARY,
                Phone.DISPLAY_NAME_ALTERNATIVE,
                Phone.PHOTO_ID,
                Phone.PHOTO_THUMBNAIL_URI,
                Phone.LOOKUP_KEY,
                "NULL",
                "NULL",
                "NULL",
                "NULL",
                "NULL",
                "company",
                "number_ori",
                "email_ori",
                "organization_ori",
                "nick_name_ori",
                "address_ori",
        };
    }

    /**
     * Query values for searching contacts in the Contacts table
     */
    public static class ContactQuery {
        /**
         * Twenty-two columns. "raw_contact_id" appears at indices 7, 9 and 14, so readers must
         * locate columns by position rather than by name.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_PRIMARY = new String[]{
                "contact_id",
                Contacts.DISPLAY_NAME_PRIMARY,
                Contacts.CONTACT_PRESENCE,
                Contacts.CONTACT_STATUS,
                Contacts.PHOTO_ID,
                Contacts.PHOTO_THUMBNAIL_URI,
                Contacts.LOOKUP_KEY,
                "raw_contact_id",
                Contacts.SORT_KEY_PRIMARY,
                "raw_contact_id",
                Contacts.TIMES_CONTACTED,
                "company",
                Contacts.STARRED,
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
         * Identical to the primary list except for the alternative display name at index 1 and the
         * alternative sort key at index 8.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_ALTERNATIVE = new String[]{
                "contact_id",
                Contacts.DISPLAY_NAME_ALTERNATIVE,
                Contacts.CONTACT_PRESENCE,
                Contacts.CONTACT_STATUS,
                Contacts.PHOTO_ID,
                Contacts.PHOTO_THUMBNAIL_URI,
                Contacts.LOOKUP_KEY,
                "raw_contact_id",
                Contacts.SORT_KEY_ALTERNATIVE,
                "raw_contact_id",
                Contacts.TIMES_CONTACTED,
                "company",
                Contacts.STARRED,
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
         * In SQL, the lookup column joins the yellow-page URI, a slash and each row's ypid using
         * the || operator. The "NULL AS" entries supply empty columns under the names the other
         * search results use.
         */
        private static final String[] YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE = {
                "_ID", "name", "number", "photouri",
                "photo", "NULL AS sort_key", "dial_map", "NULL AS data2",
                "NULL AS data3", "NULL AS data4",
                "'" + NumberIdentityConstant.YELLOW_PAGE_URI
                        + "/'||ypid AS lookup", "NULL AS dialer_map",
                "NULL AS times_contacted" };


        /**
         * Returns a clone, so a caller can change its array without affecting the shared private
         * list or other callers.
         */
        public static String[] getYellowProjects () {
            String[] mYellowJustForMe =
                    YELLOW_PAGE_SEARCH_PROJECTION_ALTERNATIVE.clone();
            return mYellowJustForMe ;
        }
    }

    /**
     * Search of yellow page entries.
     *
     */
    public static class YellowPageSearch implements BaseColumns {

        /**
         * Filter URI served by the contacts app's yellow_page provider path.
         */
        public static final Uri CONTENT_FILTER_URI = Uri
                .parse("content://com.android.contacts.app/yellow_page/filter");

    }

    /**
     * This class contains constants to search all contacts.
     * Search for phone number.
     */
    public static class DataSearch implements BaseColumns {

        /**
         * The content:// style URI for searching phone numbers
         */
        public static final Uri PHONE_CONTENT_FILTER_URI = Phone.CONTENT_FILTER_URI;

        /**
         * The content:// style URI for searching email address
         */
        public static final Uri EMAIL_CONTENT_FILTER_URI = Email.CONTENT_FILTER_URI;
    }

    /**
     * This class contains constants to search entire contacts.
     * Search by name info.
     */
    public static class ContactsSearch implements BaseColumns {

        /**
         * The content:// style URI for this table
         */
        public static final Uri CONTACTS_CONTENT_FILTER_URI = Contacts.CONTENT_FILTER_URI;
    }
}
