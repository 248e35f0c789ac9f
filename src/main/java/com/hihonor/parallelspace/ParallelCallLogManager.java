/*
 * Moves call-log rows tagged privacy_tag 4 out of the system user's call log and into the parallel
 * user's call log. The public entry point checks the caller, then queues a runnable on the shared
 * thread pool. That runnable builds a content resolver for each user and calls doTransfer.
 * doTransfer walks the source cursor and looks up the target for a row with the same date and
 * number. It inserts the row if none is found, and deletes the source row once the target has it.
 * The singleton holds no mutable state.
 */
package com.hihonor.parallelspace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.UserHandle;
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

public class ParallelCallLogManager {
    private static final String EQUAR = " = ";

    private static final String TAG = "ParallelCallLogManager";

    /**
     * The instance is built when the JVM first initializes the holder class, so the first call
     * creates it.
     */
    public static synchronized ParallelCallLogManager getInstance() {
        return ParallelCallLogManagerHandler.INSTANCE;
    }

    /**
     * Transfer parallel call logs from primary space to parallel space.
     * A call record as a unit.
     * @param context the application context.
     * @return if the transfer task was started.
     */
    public boolean transferParallelCallLog(Context context) {
        if (context == null) {
            HwLog.d(TAG, "transferParallelCallLog, the manager is null ");
            return false;
        }

        // Only the owner user may start the move, because it reads the system user's call log.
        if (!UserManagerF.isOwnerUser()) {
            HwLog.d(TAG, "transferParallelCallLog, the space is not admin");
            return false;
        }

        UserInfoF parallelUser = PrivacyUtil.getParallelUser(context);
        // If the parallel user is not running, nothing is queued and the caller gets false.
        if (!PrivacyUtil.isUserRunning(context, parallelUser)) {
            return false;
        }

        // The work runs off the calling thread, so true means the task was queued, not that any
        // row was moved.
        ContactsThreadPool.getInstance().execute(
                new TransferParallelCallLog(context, parallelUser));

        return true;
    }

    private int doTransfer(ContentResolver fromCR, ContentResolver toCR) {
        if ((fromCR == null) || (toCR == null)) {
            HwLog.i(TAG, "doTransfer fromCR or toCR is null.");
            return 0;
        }

        int transferCount = 0;
        Cursor cursor = null;
        try {
            cursor = queryParallelCallLogFromPrimaryDb(fromCR);
            if (cursor == null) {
                return 0;
            }
            // Rewinding to position -1 makes the first moveToNextSafely land on row 0.
            CursorHelperKt.moveToPositionSafely(cursor, -1);
            ContentValues values = new ContentValues();
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                // One ContentValues is reused for every row, so clearing it stops columns from the
                // previous row carrying over.
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // _ID is dropped so the target provider assigns its own id, and LAST_SEVEN_NUMBER
                // is left out of the insert.
                values.remove(CallLog.Calls._ID);
                values.remove("LAST_SEVEN_NUMBER");
                String number = values.getAsString(CallLog.Calls.NUMBER);
                String date = values.getAsString(CallLog.Calls.DATE);
                // This query returns -1 when it fails, which fails the > 0 test, so the code then
                // tries an insert.
                long recordCount = queryParallelCallLogFromParallelDb(toCR, number, date);
                // For example, if the target already has a row with this date and number, the
                // source row is only deleted and still counts as moved.
                if (recordCount > 0) { // delete the call record required to transfer.
                    transferCount += deleteById(fromCR, cursor);
                    continue;
                }
                // The source row is deleted only after a non-null insert URI, so a failed insert
                // leaves it for a later run.
                Uri insertedUri = toCR.insert(CallLog.Calls.CONTENT_URI, values);
                if (insertedUri != null) { // delete the call record required to transfer.
                    transferCount += deleteById(fromCR, cursor);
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
        // The count is the number of source rows deleted, and run ignores it.
        HwLog.d(TAG, false, "doTransfer affected: %{public}d.", transferCount);
        return transferCount;
    }

    // delete one call record.
    private int deleteById(ContentResolver cr, Cursor cursor) {
        if ((cr == null) || (cursor == null)) {
            HwLog.i(TAG, "deleteById the param is null !");
            return 0;
        }

        int count = 0;
        // The id is read from the cursor's current row, so this must run inside the loop before
        // the cursor advances.
        int idIndex = cursor.getColumnIndex(CallLog.Calls._ID);
        try {
            count = cr.delete(
                    CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + " = ?",
                    new String[]{CursorHelperKt.getStringSafely(cursor, idIndex, "")});
        } catch (IllegalArgumentException ex) {
            HwLog.w(TAG, "deleteById failed by illegal arg exception.");
        } catch (SQLException e) {
            HwLog.w(TAG, "deleteById failed by delete exception.");
        } catch (Exception ignored) {
            HwLog.w(TAG, "deleteById failed by exception.");
        }
        // Returns 0 on a null argument or a failed delete, so the caller's count skips that row.
        return count;
    }

    private long queryParallelCallLogFromParallelDb(ContentResolver cr, String number, String date)
            throws RuntimeException {
        if (cr == null) {
            return -1;
        }
        Cursor cursor = null;
        // -1 means the resolver was null or the query failed; otherwise this holds the number of
        // matching rows.
        long count = -1;
        try {
            StringBuilder where = new StringBuilder();
            where.append(CallLog.Calls.DATE)
                    .append(EQUAR)
                    .append("?")
                    .append(" AND ")
                    .append(CallLog.Calls.NUMBER)
                    .append(EQUAR)
                    .append("?");
            List<String> selectionArgs = new ArrayList<>();
            // Arguments are added in placeholder order, date first and then number.
            selectionArgs.add(date);
            selectionArgs.add(number);

            cursor = cr.query(CallLog.Calls.CONTENT_URI,
                    PrivacyUtil.CALL_PROJECTIONS,
                    where.toString(),
                    selectionArgs.toArray(new String[] {}),
                    null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "failed to query privacy call log by query exception.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "failed to query privacy call log by exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return count;
    }

    // query call record from primary space
    private Cursor queryParallelCallLogFromPrimaryDb(ContentResolver cr) {
        if (cr == null) {
            return null;
        }
        Cursor cursor = null;
        StringBuilder where = new StringBuilder();
        where.append("privacy_tag")
                .append(EQUAR)
                .append(4);
        try {
            // The query_privacy_call_log=true parameter is set only on this query's URI, while
            // deleteById uses the plain call-log URI.
            Uri callsUri = CallLog.Calls.CONTENT_URI.buildUpon()
                    .appendQueryParameter("query_privacy_call_log", Boolean.toString(true))
                    .build();
            // A null projection returns every column, and those columns become the insert values.
            cursor = cr.query(callsUri,
                    null,
                    where.toString(),
                    null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch illegal arg exception!");
        } catch (SQLException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch query exception!");
        } catch (Exception e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch exception!");
        }
        // The caller owns the returned cursor and must close it; null means no cursor was returned
        // or the query failed.
        return cursor;
    }

    private class TransferParallelCallLog implements Runnable {
        Context mContext;
        UserInfoF mParallelUserInfo;

        TransferParallelCallLog(Context context, UserInfoF parallelUser) {
            if (context != null) {
                // Only the application context is kept, so the queued task holds no reference to
                // the caller's context.
                mContext = context.getApplicationContext();
            }
            mParallelUserInfo = parallelUser;
        }

        @Override
        public void run() {
            // These are null when the context was null or no parallel user was found, and then
            // nothing runs.
            if ((mParallelUserInfo == null) || (mContext == null)) {
                return;
            }
            // The source is always the system user and the target is the parallel user found at
            // queue time.
            UserHandle primaryUserHandle = UserManagerF.getSystemUserHandle();
            ContentResolver primaryCR = PrivacyUtil.getContentResolver(mContext, primaryUserHandle);
            UserHandle parallelUserHandle = PrivacyUtil
                    .getUserHandle(mParallelUserInfo.getUserInfoId());
            ContentResolver parallelCR = PrivacyUtil
                    .getContentResolver(mContext, parallelUserHandle);
            doTransfer(primaryCR, parallelCR);
        }
    }

    private static class ParallelCallLogManagerHandler {
        public static final ParallelCallLogManager INSTANCE = new ParallelCallLogManager();
    }
}
