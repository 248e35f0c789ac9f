/*
 * Copies call-log rows flagged by a privacy_tag value from the system user's call log into the
 * call logs of two other users, a parallel space and a privacy space, then retags or deletes each
 * source row. deliverCallLog runs only for the owner user and hands the work to a pool thread.
 * There, Deliver handles the parallel space first and the privacy space second. For each space, if
 * its user is running, the rows are copied with a duplicate check on date and number; if not,
 * matching entries in the privacy contacts backup table get calls_synced set to 0. The tag changes
 * from the parallel pass feed the privacy pass, so the order of the two passes matters.
 */
package com.hihonor.space;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.hwsdk.UserInfoF;
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.privacyspace.PrivacyUtil;

import java.util.ArrayList;
import java.util.List;

public class CallLogDelivery {
    private static final String TAG = "CallLogDelivery";

    /**
     * getInstance.
     *
     * @return CallLogDelivery
     */
    public static synchronized CallLogDelivery getInstance() {
        // The holder class is loaded on first use, so the single instance is created lazily; the
        // synchronized modifier adds a lock that the holder idiom does not need.
        return PrivacyCallLogManagerHandler.INSTANCE;
    }

    private static class PrivacyCallLogManagerHandler {
        public static final CallLogDelivery INSTANCE = new CallLogDelivery();
    }

    /**
     * use for deliver call logs.
     *
     * @param context context
     */
    public void deliverCallLog(Context context) {
        // A null context would leave Deliver without a context, so the call is dropped here before
        // any thread work starts.
        if (context == null) {
            HwLog.d(TAG, "deliverCallLog null context.");
            return;
        }
        if (!UserManagerF.isOwnerUser()) {
            HwLog.d(TAG, "deliverCallLog, the space is not admin");
            return;
        }
        // The copy runs on the pool thread because each pass queries and writes through content
        // resolvers of two users.
        ContactsThreadPool.getInstance().execute(new Deliver(context));
    }

    /**
     * Inner class, so each task is tied to the singleton that created it and calls its private
     * copy and mark methods.
     */
    private class Deliver implements Runnable {
        Context mContext;

        /**
         * The application context is kept rather than the caller's, so the queued task does not
         * hold an Activity; with a null argument mContext stays null.
         */
        Deliver(Context context) {
            if (context != null) {
                mContext = context.getApplicationContext();
            }
        }

        @Override
        public void run() {
            // The user and running state of both spaces are read once, before either pass starts.
            // Example: when both users are running, a row tagged 5 is copied to the parallel log
            // and retagged 3, and the privacy pass then selects it again (5 or 3), copies it and
            // deletes it.
            UserInfoF parallelSpace = PrivacyUtil.getParallelUser(mContext);
            boolean parallelRunning = PrivacyUtil.isUserRunning(mContext, parallelSpace);
            UserInfoF privacySpace = PrivacyUtil.getPrivacyUser(mContext);
            boolean privacyRunning = PrivacyUtil.isUserRunning(mContext, privacySpace);
            if (parallelRunning) {
                copyCallLogToParallelDb(mContext, parallelSpace);
            } else {
                markContactsInParallelUnsynced(mContext);
            }
            if (privacyRunning) {
                copyCallLogToPrivacyDb(mContext, privacySpace);
            } else {
                markContactsInPrivacyUnsynced(mContext);
            }
        }
    }

    /**
     * Reads from the system user's resolver and writes to the resolver of the user given by info;
     * the privacy variant below builds its resolvers the same way.
     */
    private void copyCallLogToParallelDb(Context context, UserInfoF info) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ContentResolver res = PrivacyUtil.getContentResolver(appContext, UserManagerF.getSystemUserHandle());
        ContentResolver spaceRes = PrivacyUtil.getContentResolver(appContext, PrivacyUtil.getUserHandle(info.getUserInfoId()));

        doCopyToParallelDb(res, spaceRes);
    }

    private void copyCallLogToPrivacyDb(Context context, UserInfoF info) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ContentResolver res = PrivacyUtil.getContentResolver(appContext, UserManagerF.getSystemUserHandle());
        ContentResolver spaceRes = PrivacyUtil.getContentResolver(appContext, PrivacyUtil.getUserHandle(info.getUserInfoId()));

        doCopyToPrivacyDb(res, spaceRes);
    }

    /**
     * Returns how many source rows were retagged or deleted, not how many were inserted. Any
     * exception ends the whole pass, and rows not yet reached keep their tag for a later run.
     */
    private int doCopyToParallelDb(ContentResolver fromCR, ContentResolver toCR) {
        int ret = 0;
        if (fromCR == null || toCR == null) {
            HwLog.i(TAG, "doTransfer fromCR or toCR is null.");
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = queryParallelCallLogFromPrimaryDb(fromCR);
            if (cursor == null) {
                return 0;
            }

            // The cursor is rewound before the first row so that moveToNextSafely starts at row 0.
            CursorHelperKt.moveToPositionSafely(cursor, -1);
            String number;
            String date;
            ContentValues values = new ContentValues();
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // _id is removed so the target provider assigns its own key, and LAST_SEVEN_NUMBER
                // is removed before the values are inserted into the target call log.
                values.remove("_id");
                values.remove("LAST_SEVEN_NUMBER");
                date = values.getAsString("date");
                number = values.getAsString("number");

                // A match on date and number in the target log means the call is already there, so
                // only the source tag is updated. A failed lookup returns -1, which is not above
                // 0, so the row goes on to be inserted.
                if (queryParallelCallLogFromParallelDb(toCR, number, date) > 0) {
                    ret += updateTagWhenCopyToParallel(fromCR, cursor);
                } else {
                    Uri newUri = toCR.insert(CallLog.Calls.CONTENT_URI, values);
                    // A null URI means the insert did not happen, so the source tag is left as it
                    // is and the row is picked up again on the next run.
                    if (newUri == null) {
                        continue;
                    }
                    ret += updateTagWhenCopyToParallel(fromCR, cursor);
                }
            }
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "doTransfer catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "doTransfer catch insert exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "doTransfer catch exception!");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        HwLog.d(TAG, false, "doTransfer affected: %{public}d.", ret);

        return ret;
    }

    /**
     * Runs when the parallel user is not running. For each pending row (tag 5 or 4), it resets
     * calls_synced to 0 on backup rows with privacy_code 1 whose min_match fits the number. The
     * source rows themselves are not changed.
     */
    private void markContactsInParallelUnsynced(Context context) {
        if (context == null) {
            return;
        }
        ContentResolver res = PrivacyUtil.getContentResolver(context, UserManagerF.getSystemUserHandle());
        if (res == null) {
            HwLog.i(TAG, "markContactsInParallelUnsynced context is null.");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = queryParallelCallLogFromPrimaryDb(res);
            if (cursor == null) {
                return;
            }
            CursorHelperKt.moveToPositionSafely(cursor, -1);
            String number;
            ContentValues values = new ContentValues();
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                values.remove("_id");
                values.remove("LAST_SEVEN_NUMBER");
                number = values.getAsString("number");

                // A new ContentValues is built for each row, although every row gets the same
                // value.
                ContentValues update = new ContentValues();
                update.put("calls_synced", 0);
                // Last seven characters of the number, reversed, to match min_match.
                String minMatch = number.replace(" ", "");
                // Example: "123 4567 8" becomes "12345678" (length 8), so the offset is 1 and the
                // tail "2345678" is reversed to "8765432". A short number such as "112" gives
                // offset 0 and "211". A null number throws here, and the catch below ends the
                // loop.
                int offset = minMatch.length() - 7 >= 0 ? minMatch.length() - 7 : 0;
                minMatch = new StringBuffer(minMatch.substring(offset, minMatch.length())).reverse().toString();

                // min_match is bound as an argument. The privacy_code literal is what tells this
                // method apart from the privacy variant, which uses 0.
                StringBuffer where = new StringBuffer();
                where.append("min_match").append(" = ?").
                        append(" AND ").append("privacy_code").append(" = ").append("1");
                res.update(PrivacyUtil.PRIVACY_CONTACTS_BACKUPS_URI, update, where.toString(),
                        new String[]{minMatch});
            }
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "markContactsInParallelUnsynced catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "markContactsInParallelUnsynced catch insert exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "markContactsInParallelUnsynced catch exception!");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same as the parallel variant, but it reads rows tagged 5 or 3 and resets backup rows whose
     * privacy_code is 0.
     */
    private void markContactsInPrivacyUnsynced(Context context) {
        if (context == null) {
            return;
        }
        ContentResolver res = PrivacyUtil.getContentResolver(context, UserManagerF.getSystemUserHandle());
        if (res == null) {
            HwLog.i(TAG, "markContactsInPrivacyUnsynced context is null.");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = queryPrivacyCallLogFromPrimaryDb(res);
            if (cursor == null) {
                return;
            }
            CursorHelperKt.moveToPositionSafely(cursor, -1);
            String number;
            ContentValues values = new ContentValues();
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                values.remove("_id");
                values.remove("LAST_SEVEN_NUMBER");
                number = values.getAsString("number");

                ContentValues update = new ContentValues();
                update.put("calls_synced", 0);
                // Last seven characters of the number, reversed, to match min_match.
                String minMatch = number.replace(" ", "");
                int offset = minMatch.length() - 7 >= 0 ? minMatch.length() - 7 : 0;
                minMatch = new StringBuffer(minMatch.substring(offset, minMatch.length())).reverse().toString();
                StringBuffer where = new StringBuffer();
                where.append("min_match").append(" = ?").
                        append(" AND ").append("privacy_code").append(" = ").append("0");
                res.update(PrivacyUtil.PRIVACY_CONTACTS_BACKUPS_URI, update, where.toString(),
                        new String[]{minMatch});
            }
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "markContactsInPrivacyUnsynced catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "markContactsInPrivacyUnsynced catch insert exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "markContactsInPrivacyUnsynced catch exception!");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Mirrors doCopyToParallelDb, but for the privacy user and the rows tagged 5 or 3. The
     * returned count covers source rows retagged or deleted.
     */
    private int doCopyToPrivacyDb(ContentResolver fromCR, ContentResolver toCR) {
        int ret = 0;
        if (fromCR == null || toCR == null) {
            HwLog.i(TAG, "doTransfer fromCR or toCR is null.");
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = queryPrivacyCallLogFromPrimaryDb(fromCR);
            if (cursor == null) {
                return 0;
            }

            CursorHelperKt.moveToPositionSafely(cursor, -1);
            String number;
            String date;
            ContentValues values = new ContentValues();
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                values.remove("_id");
                values.remove("LAST_SEVEN_NUMBER");
                date = values.getAsString("date");
                number = values.getAsString("number");

                // A duplicate found by date and number is not inserted again; the source row is
                // still retagged or deleted so that it leaves the pending set.
                if (queryPrivacyCallLogFromPrivacyDb(toCR, number, date) > 0) {
                    ret += updateTagWhenCopyToPrivacy(fromCR, cursor);
                } else {
                    Uri newUri = toCR.insert(CallLog.Calls.CONTENT_URI, values);
                    if (newUri == null) {
                        continue;
                    }
                    ret += updateTagWhenCopyToPrivacy(fromCR, cursor);
                }
            }
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "doTransfer catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "doTransfer catch insert exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "doTransfer catch exception!");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        HwLog.d(TAG, false, "doTransfer affected: %{public}d.", ret);

        return ret;
    }

    private Cursor queryParallelCallLogFromPrimaryDb(ContentResolver cr) {
        if (cr == null) {
            return null;
        }
        Cursor cursor = null;
        // Selects the rows the parallel pass must deliver: tag 5 (pending for both spaces) and tag
        // 4 (pending for the parallel space only, as updateTagWhenCopyToPrivacy produces it).
        StringBuilder selection = new StringBuilder()
                .append("privacy_tag")
                .append(" = ")
                .append(5)
                .append(" OR ")
                .append("privacy_tag")
                .append(" = ")
                .append(4);
        try {
            // The query_privacy_call_log parameter is appended to the call-log URI so the provider
            // is asked for privacy-tagged rows. Rows come in the default call-log sort order.
            // Failures are logged, and the method then returns null, which callers treat as
            // nothing to do.
            cursor = cr.query(CallLog.Calls.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter("query_privacy_call_log", Boolean.toString(true))
                    .build(), null, selection.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch query exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch exception!");
        }
        return cursor;
    }

    private Cursor queryPrivacyCallLogFromPrimaryDb(ContentResolver cr) {
        if (cr == null) {
            return null;
        }
        Cursor cursor = null;
        // Selects tag 5 and tag 3. Tag 3 is what updateTagWhenCopyToParallel writes, so rows
        // already delivered to the parallel space are still delivered here.
        StringBuilder selection = new StringBuilder()
                .append("privacy_tag")
                .append(" = ")
                .append(5)
                .append(" OR ")
                .append("privacy_tag")
                .append(" = ")
                .append(3);

        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI
                            .buildUpon()
                            .appendQueryParameter("query_privacy_call_log", Boolean.toString(true))
                            .build(),
                    null, selection.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch query exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch exception!");
        }

        return cursor;
    }

    /**
     * Counts target call-log rows with the same date and number as a duplicate check. It returns
     * -1 when the resolver is null or the query fails, and 0 when there is no match.
     */
    private long queryParallelCallLogFromParallelDb(ContentResolver cr, String number, String date)
            throws RuntimeException {
        if (cr == null) {
            return -1;
        }
        Cursor cursor = null;
        long ret = -1;
        try {
            StringBuilder selection = new StringBuilder().append(CallLog.Calls.DATE)
                    .append(" = ? ").append(" AND ").append(CallLog.Calls.NUMBER).append(" = ?");
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(date);
            selectionArgs.add(number);
            cursor = cr.query(CallLog.Calls.CONTENT_URI, PrivacyUtil.CALL_PROJECTIONS,
                    selection.toString(), selectionArgs.toArray(new String[0]), null);
            if (cursor != null) {
                // Only the count is used, so the projection just needs to be valid for the
                // provider.
                ret = cursor.getCount();
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "failed to query privacy call log by query exception.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "failed to query privacy call log by exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Same duplicate check against the privacy user's log. Callers only test for a result above 0,
     * so -1 and 0 both lead to an insert.
     */
    private long queryPrivacyCallLogFromPrivacyDb(ContentResolver cr, String number, String date)
            throws RuntimeException {
        if (cr == null) {
            return -1;
        }
        Cursor cursor = null;
        long ret = -1;
        try {
            StringBuilder selection = new StringBuilder().append(CallLog.Calls.DATE)
                    .append(" = ? ").append(" AND ").append(CallLog.Calls.NUMBER).append(" = ?");
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(date);
            selectionArgs.add(number);

            cursor = cr.query(CallLog.Calls.CONTENT_URI, PrivacyUtil.CALL_PROJECTIONS,
                    selection.toString(), selectionArgs.toArray(new String[0]), null);
            if (cursor != null) {
                ret = cursor.getCount();
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "failed to query privacy call log by query exception.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "failed to query privacy call log by exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Deletes from the call log, through the given resolver, the row whose _id is at the cursor's
     * current position. The cursor must still be on the row being handled. It returns the
     * provider's delete count and 0 on any failure.
     */
    private int deleteById(ContentResolver resolver, Cursor cursor) {
        if (resolver == null || cursor == null) {
            HwLog.i(TAG, "deleteById the param is null !");
            return 0;
        }
        int ret = 0;
        int idIndex = cursor.getColumnIndex("_id");
        try {
            ret = resolver.delete(CallLog.Calls.CONTENT_URI, "_id = ?",
                    new String[]{CursorHelperKt.getStringSafely(cursor, idIndex, "")});
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "deleteById failed by illegal arg exception.");
        } catch (SQLException e) {
            HwLog.w(TAG, "deleteById failed by delete exception.");
        } catch (Exception e) {
            HwLog.w(TAG, "deleteById failed by exception.");
        }
        return ret;
    }

    /**
     * Runs after a row reached the parallel log. Tag 5 becomes 3 so the privacy pass still picks
     * it up, and tag 4 is deleted because no other space needs it. A tag read as the -1 default,
     * or any other value, changes nothing and adds 0.
     */
    private int updateTagWhenCopyToParallel(ContentResolver resolver, Cursor cursor) {
        if (resolver == null || cursor == null) {
            HwLog.i(TAG, "deleteById the param is null !");
            return 0;
        }
        int idIndex = cursor.getColumnIndex("_id");
        int tagIndex = cursor.getColumnIndex("privacy_tag");
        int tag = CursorHelperKt.getIntSafely(cursor, tagIndex, -1);
        int ret = 0;
        try {
            // The update targets the source row by its _id from the current cursor row, so the
            // cursor must not have moved since the copy.
            if (tag == 5) {
                ContentValues values = new ContentValues();
                String[] whereArgs = new String[]{CursorHelperKt.getStringSafely(cursor, idIndex, "")};
                values.put("privacy_tag", 3);
                ret = resolver.update(CallLog.Calls.CONTENT_URI, values, "_id = ?",
                        whereArgs);
            } else if (tag == 4) {
                // deleteById repeats the null checks and reads _id from the same cursor position.
                ret = deleteById(resolver, cursor);
            } else {
                HwLog.w(TAG, "no op.");
            }
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "deleteById failed by illegal arg exception.");
        } catch (SQLException e) {
            HwLog.w(TAG, "deleteById failed by delete exception.");
        } catch (Exception e) {
            HwLog.w(TAG, "deleteById failed by exception.");
        }
        return ret;
    }

    /**
     * Counterpart for the privacy pass. Tag 5 becomes 4 so the parallel pass still picks it up on
     * a later run, and tag 3 is deleted because the parallel copy already happened.
     */
    private int updateTagWhenCopyToPrivacy(ContentResolver resolver, Cursor cursor) {
        if (resolver == null || cursor == null) {
            HwLog.i(TAG, "deleteById the param is null !");
            return 0;
        }
        int idIndex = cursor.getColumnIndex("_id");
        int tagIndex = cursor.getColumnIndex("privacy_tag");
        int tag = CursorHelperKt.getIntSafely(cursor, tagIndex, -1);
        int ret = 0;
        try {
            // A row still tagged 5 here was not delivered to the parallel space in this run, so
            // tag 4 keeps it pending for the parallel space only.
            if (tag == 5) {
                ContentValues values = new ContentValues();
                String[] whereArgs = new String[]{CursorHelperKt.getStringSafely(cursor, idIndex, "")};
                values.put("privacy_tag", 4);
                ret = resolver.update(CallLog.Calls.CONTENT_URI, values, "_id = ?",
                        whereArgs);
            } else if (tag == 3) {
                // Tag 3 rows were retagged by the parallel pass or an earlier run, so once the
                // privacy copy is done the row is removed from the system user's log.
                ret = deleteById(resolver, cursor);
            } else {
                HwLog.w(TAG, "no op.");
            }
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "deleteById failed by illegal arg exception.");
        } catch (SQLException e) {
            HwLog.w(TAG, "deleteById failed by delete exception.");
        } catch (Exception e) {
            HwLog.w(TAG, "deleteById failed by exception.");
        }
        return ret;
    }
}
