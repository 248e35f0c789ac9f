/*
 * Stores number-marking data delivered by an Intent into the system call log. numberMark reads the
 * extras on the caller's thread. Then, on ContactsThreadPool, it builds the column values and
 * updates every call log row whose number matches, either exactly or by suffix.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

public class CallLogUtils {
    private static final String TAG = "CallLogUtils";

    /**
     * call log number mark
     *
     * @param intent intent
     * @param context    application context
     */
    public static void numberMark(Intent intent, final Context context) {
        // get message
        final String number = SafetyIntentHelper.getStringExtra(intent, "PHONE_NUMBER");
        final String markContent = SafetyIntentHelper.getStringExtra(intent, "MARK_SUMMERY");
        final String markType = SafetyIntentHelper.getStringExtra(intent, "MARK_TYPE");
        final boolean isCloudMark = SafetyIntentHelper.getBooleanExtra(intent, "IS_CLOUD_MARK", false);
        final int markCount = SafetyIntentHelper.getIntExtra(intent, "MARK_COUNT", 0);
        final boolean isExactNumber = SafetyIntentHelper.getBooleanExtra(intent, "IS_EXACT_NUMBER", false);

        // saving into the database in threads
        ContactsThreadPool.getInstance().execute(() -> {
            // The background task uses only the values already read into locals, not the Intent
            // itself.
            ContentValues values = buildUpdateCallLogValues(markType,
                    markContent, markCount, isCloudMark);
            updateCallLog(context, number, values, isExactNumber);
        });

    }

    /**
     * Builds the mark information carried by the broadcast for saving to the call log.
     */
    private static ContentValues buildUpdateCallLogValues(String markType,
                                                          String markContent,
                                                          int markCount,
                                                          boolean isCloudMark) {
        ContentValues values = new ContentValues();
        values.put("mark_type", markType);
        values.put("mark_content", markContent);
        values.put("mark_count", markCount);
        // is_cloud_mark is stored as the string "1" or "0" rather than as a boolean.
        values.put("is_cloud_mark", isCloudMark ? "1" : "0");
        return values;
    }

    private static void updateCallLog(Context context, String number, ContentValues values,
                                      boolean isExactNumber) {
        // Skips the update and only logs when the context or its resolver is null or the number is
        // empty.
        if (context != null && !TextUtils.isEmpty(number)
                && context.getContentResolver() != null) {
            String where;
            String[] selectionArgs;
            if (isExactNumber) {
                selectionArgs = new String[]{number};
                where = "number=?";
            } else {
                // A leading % makes this a suffix match: number "12345" selects rows whose number
                // ends with 12345, such as "+8612345".
                selectionArgs = new String[]{"%" + number};
                where = "number like ?";
            }
            Uri uri = Uri.parse("content://call_log/calls");
            try {
                // The update touches every matching row. An SQLiteException is logged and not
                // rethrown, so numberMark's caller is not told of the failure.
                context.getContentResolver().update(uri, values, where, selectionArgs);
            } catch (SQLiteException ex) {
                HwLog.w(TAG, false, "getContentResolver catch SQLiteException");
            }
        } else {
            HwLog.w(TAG, false, "context and number must not be null");
        }
    }
}
