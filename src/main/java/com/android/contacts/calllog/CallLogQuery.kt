/*
 * Fixes the column order of call log queries: each constant is the index of its column in
 * projection, so an index and its column must move together. isSectionHeader tells apart rows that
 * carry an extra section column set to 1.
 */
package com.android.contacts.calllog

import android.database.Cursor
import android.provider.CallLog.Calls

/**
 * The columns the call log list reads, by their index.
 */
object CallLogQuery {
    const val ID = 0
    const val NUMBER = 1
    const val DATE = 2
    const val DURATION = 3
    const val CALL_TYPE = 4
    const val COUNTRY_ISO = 5
    const val VOICEMAIL_URI = 6
    const val GEOCODED_LOCATION = 7
    const val CACHED_NAME = 8
    const val CACHED_NUMBER_TYPE = 9
    const val CACHED_NUMBER_LABEL = 10
    const val CACHED_LOOKUP_URI = 11
    const val CACHED_MATCHED_NUMBER = 12
    const val CACHED_NORMALIZED_NUMBER = 13
    const val CACHED_PHOTO_ID = 14
    const val CACHED_FORMATTED_NUMBER = 15
    const val IS_READ = 16
    const val NUMBER_PRESENTATION = 17
    const val SUBSCRIPTION_ID = 18
    const val POST_DIAL_DIGITS = 19
    const val FEATURES = 20
    const val CNAP_MARK = 21

    /** A row of this column set to 1 is a section header, not a call. */
    private const val SECTION = "section"

    /**
     * subscription_id and cnap_mark are named by string literals; they sit at indexes 18 and 21,
     * matching SUBSCRIPTION_ID and CNAP_MARK.
     */
    @JvmStatic
    val projection: Array<String> = arrayOf(
        Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.COUNTRY_ISO,
        Calls.VOICEMAIL_URI, Calls.GEOCODED_LOCATION, Calls.CACHED_NAME, Calls.CACHED_NUMBER_TYPE,
        Calls.CACHED_NUMBER_LABEL, Calls.CACHED_LOOKUP_URI, Calls.CACHED_MATCHED_NUMBER,
        Calls.CACHED_NORMALIZED_NUMBER, Calls.CACHED_PHOTO_ID, Calls.CACHED_FORMATTED_NUMBER,
        Calls.IS_READ, Calls.NUMBER_PRESENTATION, "subscription_id", Calls.POST_DIAL_DIGITS,
        Calls.FEATURES, "cnap_mark"
    )

    @JvmStatic
    fun isSectionHeader(cursor: Cursor): Boolean {
        // getColumnIndex returns -1 when the cursor lacks the column, so a cursor built from
        // projection alone never reports a header.
        val index = cursor.getColumnIndex(SECTION)
        return index >= 0 && cursor.getInt(index) == 1
    }
}
