/*
 * Deletes the picture files stored with call log rows: it reads the picture column of the given
 * calls and passes each path to CallLogDetailHelper.deleteRecordSafely. A failure to read the
 * calls is logged, not thrown.
 */
package com.android.contacts.hap.rcs.detail;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.calllog.CallLogDetailHelper;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.HwLog;

/**
 * Cleans up what RCS calls left with their call log rows: the pre-call picture files.
 */
public class RcsCallLogDetailHelper {
    private static final String TAG = "RcsCallLogDetailHelper";

    private RcsCallLogDetailHelper() {
    }

    public static void deleteRcsMapAndPicture(Context context, long callId) {
        // A single id becomes a one-element list, so 42 is passed on as "42".
        deleteRcsMapAndPicture(context, new StringBuilder().append(callId));
    }

    /**
     * @param callIds the call log ids, comma separated
     */
    public static void deleteRcsMapAndPicture(Context context, StringBuilder callIds) {
        if (context == null || callIds == null || callIds.length() == 0) {
            return;
        }
        try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                new String[] {"picture"}, "_id IN (" + callIds + ")", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                CallLogDetailHelper.deleteRecordSafely(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "deleteRcsMapAndPicture: cannot read the calls");
        }
    }
}
