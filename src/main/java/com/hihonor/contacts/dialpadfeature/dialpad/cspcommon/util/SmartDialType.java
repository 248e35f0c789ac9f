/*
 * Builds the column lists that smart-dial queries use for yellow-page entries, contact data and
 * the call log, and holds four mark column indexes as mutable static state. Each projection getter
 * returns a new copy of a private constant array, so a caller can edit its copy without changing
 * what the next caller receives. The mark index setters overwrite shared static values that the
 * matching getters return. A set call therefore affects every later read in the process until
 * another set call replaces it.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;

import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.hihonor.contacts.standardlib.pinyin.CharSortUtils;

/**
 * Contract for SmartDial class.
 */
public class SmartDialType extends CharSortUtils {
    /**
     * Yellow-page rows are shaped with SQL aliases. Columns the source lacks are filled with NULL
     * under the names the contact queries use. contact_id is built with the SQL || operator from
     * the yellow-page URI, a slash and the ypid value, so each entry gets a URI-like identifier
     * rather than a numeric contact id.
     */
    private static final String[] SMART_DIAL_YELLOWPAGE_PROJECTION =
            new String[]{"_ID",
                    "name",
                    "number",
                    "photouri",
                    "photo",
                    "NULL AS sort_key",
                    "dial_map",
                    "NULL AS data2",
                    "NULL AS data3",
                    "NULL AS data4",
                    "'" + NumberIdentityConstant.YELLOW_PAGE_URI + "/'||ypid AS contact_id",
                    "NULL AS dialer_map",
                    "NULL AS times_contacted",
            };
    private static final String[] SMART_DIAL_SEARCH_PROJECTION =
            new String[]{"_id",
                    "display_name",
                    "sort_key",
                    "photo_id",
                    "photo_uri",
                    "data1",
                    "data2",
                    "data3",
                    "data10",
                    "data11",
                    "contact_id",
                    "lookup",
                    "times_contacted",
                    "company",
                    "data4",
                    "is_primary",
                    "data13"};
    private static final String[] CALL_LOG_PROJECTION = new String[]{
            "_id",
            "number",
            "date",
            "duration",
            "type",
            "countryiso",
            "voicemail_uri",
            "geocoded_location",
            "name",
            "formatted_number",
            "lookup_uri",
            "presentation",
            "normalized_number",
            "features"
    };
    /**
     * Default mark column positions run from 12 through 15. They keep these values until a setter
     * changes them.
     */
    private static int sMarkType = 12;
    private static int sMarkContent = 13;
    private static int sIsCloudMark = 14;
    private static int sMarkCount = 15;

    /**
     * @param context the context
     * @return the smart dial yellowpage projection
     */
    public static String[] getSmartDialYellowpageProjection(Context context) {
        // clone returns a new array on each call. The strings inside are shared, but Java strings
        // are immutable.
        return SMART_DIAL_YELLOWPAGE_PROJECTION.clone();
    }

    /**
     * @return the call log projection
     */
    public static String[] getCallLogProjection() {
        return CALL_LOG_PROJECTION.clone();
    }

    /**
     * @param context the context
     * @return the contacts projection
     */
    public static String[] getContactsProjection(Context context) {
        // Copies every element into a new array of the same length, which has the same effect as
        // clone: callers may modify the result without touching SMART_DIAL_SEARCH_PROJECTION.
        String[] contactsProjection =
                new String[SMART_DIAL_SEARCH_PROJECTION.length];
        System.arraycopy(SMART_DIAL_SEARCH_PROJECTION, 0,
                contactsProjection, 0, SMART_DIAL_SEARCH_PROJECTION.length);
        return contactsProjection;
    }

    /**
     * @return the mark type column index
     */
    public static int getMarkTypeColumnIndex() {
        // Returns whatever the last setMarkTypeColumnIndex call stored, or 12 if it was never
        // called.
        return sMarkType;
    }

    /**
     * @return the mark content column index
     */
    public static int getMarkContentColumnIndex() {
        return sMarkContent;
    }

    /**
     * @return the is cloud mark column index
     */
    public static int getIsCloudMarkColumnIndex() {
        return sIsCloudMark;
    }

    /**
     * @return the mark count column index
     */
    public static int getMarkCountColumnIndex() {
        return sMarkCount;
    }

    /**
     * @param index the index
     */
    public static void setMarkTypeColumnIndex(int index) {
        // There is no range check: any int, including a negative one, is stored and later returned
        // by getMarkTypeColumnIndex.
        sMarkType = index;
    }

    /**
     * @param index the index
     */
    public static void setMarkContentColumnIndex(int index) {
        sMarkContent = index;
    }

    /**
     * @param index the index
     */
    public static void setIsCloudMarkColumnIndex(int index) {
        sIsCloudMark = index;
    }

    /**
     * @param index the index
     */
    public static void setMarkCountColumnIndex(int index) {
        sMarkCount = index;
    }
}
