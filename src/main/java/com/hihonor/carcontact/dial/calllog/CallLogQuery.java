/*
 * Builds the column lists used to query the call log and records where the number-presentation
 * column sits in them. A static initializer derives three arrays from the base 21-column list: a
 * dual-SIM list with subscription and presentation columns appended, a base list with only
 * presentation appended, and an extended list that adds SECTION after the dual-SIM columns.
 * getProjection picks the dual-SIM or base list according to QueryUtil.isSupportDualSim, and
 * NUMBER_PRESENTATION follows that same choice.
 */
package com.hihonor.carcontact.dial.calllog;

import android.provider.CallLog.Calls;

import com.hihonor.carcontact.dial.utils.QueryUtil;

/**
 * CallLogQuery
 */
public final class CallLogQuery {
    /**
     * NUMBER_PRESENTATION
     */
    public static int NUMBER_PRESENTATION = 0;
    /**
     * SUBSCRIPTION_NAME
     */
    public static final String SUBSCRIPTION_NAME = "subscription_id";
    /**
     * Readers use these positions directly; CallLogGroupBuilder reads the number at 1 and the type
     * at 4, so inserting or reordering entries shifts every reader.
     */
    private static final String[] PROJECTIONS = {
            Calls._ID, // 0
            Calls.NUMBER, // 1
            Calls.DATE, // 2
            Calls.DURATION, // 3
            Calls.TYPE, // 4
            Calls.COUNTRY_ISO, // 5
            Calls.VOICEMAIL_URI, // 6
            Calls.GEOCODED_LOCATION, // 7
            Calls.CACHED_NAME, // 8
            Calls.CACHED_NUMBER_TYPE, // 9
            Calls.CACHED_NUMBER_LABEL, // 10
            Calls.CACHED_LOOKUP_URI, // 11
            Calls.CACHED_MATCHED_NUMBER, // 12
            Calls.CACHED_NORMALIZED_NUMBER, // 13
            Calls.CACHED_PHOTO_ID, // 14
            Calls.CACHED_FORMATTED_NUMBER, // 15
            Calls.IS_READ, // 16
            "mark_type", //17
            "mark_content", //18
            "is_cloud_mark",//19
            "mark_count" //20
    };
    /**
     * 21 base columns plus subscription_id plus, because isCompatibleWithKitKat returns true,
     * NUMBER_PRESENTATION, which makes 23 entries.
     */
    private static final String[] DUALSIM_PROJECTIONS = new String[PROJECTIONS.length + 1
            + (isCompatibleWithKitKat() ? 1 : 0)];
    private static String[] HAP_OR_BASE_PROJECTIONS;

    /**
     * The 23 dual-SIM columns plus a trailing SECTION, 24 entries; CallLogQueryHandler uses these
     * names for its header rows.
     */
    static final String[] EXTENDED_PROJECTIONS =
            new String[DUALSIM_PROJECTIONS.length + 1];

    static {
        // Copy the common columns from common projections.
        System.arraycopy(PROJECTIONS, 0,
                DUALSIM_PROJECTIONS, 0, PROJECTIONS.length);

        DUALSIM_PROJECTIONS[PROJECTIONS.length] =
                SUBSCRIPTION_NAME;

        if (isCompatibleWithKitKat()) {
            DUALSIM_PROJECTIONS[PROJECTIONS.length + 1] =
                    Calls.NUMBER_PRESENTATION;
            HAP_OR_BASE_PROJECTIONS = new String[PROJECTIONS.length + 1];
            System.arraycopy(
                    PROJECTIONS, 0, HAP_OR_BASE_PROJECTIONS, 0, PROJECTIONS.length);
            HAP_OR_BASE_PROJECTIONS[PROJECTIONS.length] = Calls.NUMBER_PRESENTATION;
        } else {
            HAP_OR_BASE_PROJECTIONS = PROJECTIONS;
        }

        // With dual SIM the presentation column is at index 22; otherwise it is at 21, the last
        // entry of the base-plus-presentation list.
        if (QueryUtil.isSupportDualSim()) {
            NUMBER_PRESENTATION = DUALSIM_PROJECTIONS.length - 1;
        } else {
            NUMBER_PRESENTATION = HAP_OR_BASE_PROJECTIONS.length - 1;
        }

        System.arraycopy(DUALSIM_PROJECTIONS, 0, EXTENDED_PROJECTIONS, 0,
                DUALSIM_PROJECTIONS.length);

        EXTENDED_PROJECTIONS[DUALSIM_PROJECTIONS.length] = "SECTION";
    }

    /**
     * Returns a new array on each call, so a caller can change it without touching the shared
     * static lists.
     */
    static String[] getProjection() {
        String[] projection;
        if (QueryUtil.isSupportDualSim()) {
            projection = new String[DUALSIM_PROJECTIONS.length];
            System.arraycopy(
                    DUALSIM_PROJECTIONS, 0, projection, 0,
                    DUALSIM_PROJECTIONS.length);
        } else {
            projection = new String[HAP_OR_BASE_PROJECTIONS.length];
            System.arraycopy(
                    HAP_OR_BASE_PROJECTIONS, 0, projection, 0,
                    HAP_OR_BASE_PROJECTIONS.length);
        }
        return projection;
    }

    /**
     * isCompatibleWithKitKat
     *
     * @return boolean
     */
    public static boolean isCompatibleWithKitKat() {
        return true;
    }
}
