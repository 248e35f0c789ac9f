/*
 * Moves call-log rows tagged as privacy out of the system user's call log and into the privacy
 * user's call log. transferPrivacyCallLog checks its preconditions on the calling thread, then
 * hands a TransferPrivacyCallLog runnable to ContactsThreadPool and returns at once. The runnable
 * gets content resolvers for the system user and the privacy user and calls doTransfer. doTransfer
 * walks the tagged rows and copies each one unless a row with the same date and number is already
 * in the privacy user's log. It then deletes the source row by its _id. One shared instance is
 * created lazily through the holder class at the bottom.
 */
package com.hihonor.privacyspace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.UserHandle;
import android.provider.CallLog;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.hwsdk.UserInfoF;
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;

/**
 * The helper of transferring privacy call logs.
 *
 */
public class PrivacyCallLogManager {
    /**
     * Private so that the only instance is the one held by PrivacyCallLogManagerHandler.
     */
    private PrivacyCallLogManager() {

    }

    /**
     * Singleton of call log processed.
     *
     * @return
     *              the single callLogHelper
     */
    public static synchronized PrivacyCallLogManager getInstance() {
        // The holder class is loaded, and INSTANCE created, on the first call here.
        return PrivacyCallLogManagerHandler.INSTANCE;
    }

    /**
     *  transfer the privacy callogs both of system and user.
     */
    public boolean transferPrivacyCallLog(Context context) {
        // Returns false on a null context, a non-admin space, no privacy user, or a privacy user
        // that is not running; true only means the transfer was queued, not that any row moved.
        if (context == null) {
            HwLog.d("PrivacyCallLogManager", "transferPrivacyCallLog, the manager is null ");
            return false;
        }

        if (!PrivacyUtil.isAdmin()) {
            HwLog.d("PrivacyCallLogManager", "transferPrivacyCallLog, the space is not admin");
            return false;
        }

        // maybe no priviacy user.
        if (!PrivacyUtil.hasPrivacyUser(context)) {
            HwLog.d("PrivacyCallLogManager", "transferPrivacyCallLog, there is not privacy user");
            return false;
        }

        UserInfoF privacyUserInfo = PrivacyUtil.getPrivacyUser(context);
        // if not running, cancel transferPrivacyCallLog and return false
        if (!PrivacyUtil.isUserRunning(context, privacyUserInfo)) {
            return false;
        }

        // The count returned by doTransfer is not reported back to the caller.
        ContactsThreadPool.getInstance().execute(new TransferPrivacyCallLog(context, privacyUserInfo));

        return true;
    }

    /**
     * private class to transfer.
     *
     *
     */
    private class TransferPrivacyCallLog implements Runnable {
        Context mContext;
        UserInfoF mPrivacyUserInfo;

        TransferPrivacyCallLog(Context context, UserInfoF privacyUserInfo) {
            if (context != null) {
                // Keeps the application context rather than the caller's, so the queued task does
                // not hold on to the caller's context; with a null context mContext stays null and
                // run does nothing.
                mContext = context.getApplicationContext();
            }
            mPrivacyUserInfo = privacyUserInfo;
        }

        @Override
        public void run() {
            if (mPrivacyUserInfo == null || mContext == null) {
                return;
            }
            // The source is always the system user, whichever user this code runs in.
            UserHandle currentUserHandle = UserManagerF.getSystemUserHandle();
            ContentResolver currentUserCR = PrivacyUtil.getContentResolver(mContext, currentUserHandle);
            UserHandle privacyUserHandle = PrivacyUtil.getUserHandle(mPrivacyUserInfo.getUserInfoId());
            ContentResolver privacyCR = PrivacyUtil.getContentResolver(mContext, privacyUserHandle);
            doTransfer(currentUserCR, privacyCR);
        }
    }

    /**
     * transfer the privacy call logs. Each privacy call log of the system user is inserted into the privacy user's
     * call log db unless it is already there, and then deleted from the system user's db.
     *
     * @param fromCR
     *              the content resolver of the now user space
     * @param toCR
     *              the content reolver of the priviacy user space
     * @return the affected count
     */
    private int doTransfer(ContentResolver fromCR, ContentResolver toCR) {
        // Any caught exception returns 0, even if earlier loop passes had already inserted and
        // deleted rows.
        if (fromCR == null || toCR == null) {
            HwLog.i("PrivacyCallLogManager", "doTransfer fromCR or toCR is null.");
            return 0;
        }

        int affected = 0;
        Cursor cursor = null;
        try {
            cursor = queryPrivacyCallLogFromPrimaryDb(fromCR);
            if (cursor == null) {
                return 0;
            }

            // Positions the cursor before the first row so the first moveToNextSafely lands on row
            // 0.
            CursorHelperKt.moveToPositionSafely(cursor, -1);

            // One ContentValues is reused and cleared for each row, so no column from the previous
            // row carries over into the insert.
            ContentValues contentValues = new ContentValues();
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                contentValues.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                // _id is dropped so the privacy user's provider assigns its own id; deleteById
                // still reads the source id from the cursor's current row.
                contentValues.remove("_id");
                contentValues.remove("LAST_SEVEN_NUMBER");
                String date = contentValues.getAsString("date");
                String number = contentValues.getAsString("number");

                // A count of 1 or more means the row is already present, so the source is deleted
                // without inserting; a count of 0, or -1 on failure, takes the insert path. This
                // keeps a rerun after a partial transfer from creating duplicates.
                if (queryPrivacyCallLogFromPrivacyDb(toCR, number, date) > 0) {
                    affected += deleteById(fromCR, cursor);
                } else {
                    // The source row is deleted only when insert returns a Uri, so a failed insert
                    // leaves the row in the system log for a later run.
                    if (toCR.insert(CallLog.Calls.CONTENT_URI, contentValues) != null) {
                        affected += deleteById(fromCR, cursor);
                    }
                }
            }
        } catch (SQLException e) {
            HwLog.e("PrivacyCallLogManager", "doTransfer catch insert exception!");
            return 0;
        } catch (IllegalArgumentException e) {
            HwLog.e("PrivacyCallLogManager", "doTransfer catch illegal arg exception!");
            return 0;
        } catch (Exception e) {
            HwLog.e("PrivacyCallLogManager", "doTransfer catch exception!");
            return 0;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        // affected counts rows deleted from the system user's log, not rows inserted.
        HwLog.d("PrivacyCallLogManager", false, "doTransfer affected: %{public}d.", affected);

        return affected;
    }

    /**
     * Deletes the row under the cursor's current position, so the cursor must be on a row;
     * failures are logged and give 0.
     */
    private int deleteById(ContentResolver cr, Cursor cursor) {
        if (cr == null || cursor == null) {
            HwLog.i("PrivacyCallLogManager", "deleteById the param is null !");
            return 0;
        }

        int affected = 0;
        int idColumnIndex = cursor.getColumnIndex("_id");
        try {
            String idString = CursorHelperKt.getStringSafely(cursor, idColumnIndex, "");
            // The result is the provider's deleted-row count for that single _id.
            affected = cr.delete(CallLog.Calls.CONTENT_URI, "_id" + " = ?",
                    new String[]{ idString });
        } catch (SQLException e) {
            HwLog.w("PrivacyCallLogManager", "deleteById failed by delete exception.");
        } catch (IllegalArgumentException e) {
            HwLog.w("PrivacyCallLogManager", "deleteById failed by illegal arg exception.");
        } catch (Exception e) {
            HwLog.w("PrivacyCallLogManager", "deleteById failed by exception.");
        }
        return affected;
    }

    /**
     * query the call logs of the system user whose privacy_tag is 3.
     */
    private Cursor queryPrivacyCallLogFromPrimaryDb(ContentResolver cr) {
        if (cr == null) {
            return null;
        }

        // Produces the literal selection "privacy_tag = 3", with no selection arguments.
        StringBuilder selection = new StringBuilder()
                .append("privacy_tag")
                .append(" = ")
                .append(3);

        Cursor cursor = null;
        try {
            // Asks for all columns, newest first, on a call-log URI carrying
            // query_privacy_call_log=true; on a caught exception this returns null, which
            // doTransfer treats as nothing to move.
            cursor = cr.query(CallLog.Calls.CONTENT_URI.buildUpon()
                    .appendQueryParameter("query_privacy_call_log", Boolean.toString(true)).build(),
                    null, selection.toString(), null, "date DESC");
        } catch (SQLException e) {
            HwLog.e("PrivacyCallLogManager", "queryPrivacyCallLogFromPrimaryDb catch query exception!");
        } catch (IllegalArgumentException e) {
            HwLog.e("PrivacyCallLogManager", "queryPrivacyCallLogFromPrimaryDb catch illegal arg exception!");
        } catch (Exception e) {
            HwLog.e("PrivacyCallLogManager", "queryPrivacyCallLogFromPrimaryDb catch exception!");
        }

        return cursor;
    }

    /**
     * Returns the number of rows matching date and number in the privacy user's log, or -1 when
     * the resolver is null, the query returns null, or it fails.
     */
    private long queryPrivacyCallLogFromPrivacyDb(ContentResolver privacyCR, String number, String date)
            throws RuntimeException {
        if (privacyCR == null) {
            return -1;
        }

        long count = -1;
        Cursor cursor = null;
        try {
            // Builds "date = ? AND number = ?"; the arguments are added date first and then
            // number, to match the placeholders.
            StringBuilder selection = new StringBuilder().append(CallLog.Calls.DATE).append(" = ? ")
                    .append(" AND ").append(CallLog.Calls.NUMBER).append(" = ?");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(date);
            arrayList.add(number);
            String[] selectionArgs = arrayList.toArray(new String[0]);

            cursor = privacyCR.query(CallLog.Calls.CONTENT_URI, PrivacyUtil.CALL_PROJECTIONS,
                    selection.toString(), selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            HwLog.e("PrivacyCallLogManager", false, "failed to query privacy call log by query exception.");
        } catch (Exception e) {
            HwLog.e("PrivacyCallLogManager", false, "failed to query privacy call log by exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Lazy holder class for the singleton instance.
     */
    private static class PrivacyCallLogManagerHandler {
        public static final PrivacyCallLogManager INSTANCE = new PrivacyCallLogManager();
    }
}
