/*
 * Builds and runs the call-log query ahead of time and keeps the resulting Cursor for a single
 * hand-off. It is a process-wide singleton created from the first Context passed in.
 * queryAllCallLog builds the selection, sort order and query URI from the merge setting,
 * work-profile state and SIM-loaded timestamp, then stores the query result. The public
 * getCallLogCursor then returns that cursor once; callers must run queryAllCallLog first or they
 * get null.
 */
package com.android.contacts.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;

import java.util.Locale;

public class CallLogFragmentHelper {
    private static volatile CallLogFragmentHelper sCallLogFragmentHelper = null;
    private String TAG = "CallLogFragmentHelper";
    private Context mContext;
    private String SHOW_CALL_LOG_MERGE = "call_log_merge";
    private String SHOW_CALL_LOG_WITHVVM = "call_log_withvvm";
    private String SHOW_VVM_AFTER_DATE = "show_vvm_after_date";
    private Cursor mFristCallLogCursor;
    public Boolean FirstQueryTag;

    /**
     * Creation is synchronized on the class, so only one instance is made; Contexts passed in
     * later calls are ignored.
     */
    public static CallLogFragmentHelper getCallLogFragmentHelper(Context context) {
        synchronized (CallLogFragmentHelper.class) {
            if (sCallLogFragmentHelper == null) {
                sCallLogFragmentHelper = new CallLogFragmentHelper(context);
            }
            return sCallLogFragmentHelper;
        }
    }

    private CallLogFragmentHelper(Context context) {
        mContext = context;
        FirstQueryTag = true;

    }

    /**
     * Hands over the stored cursor and clears it, so a second call returns null until the next
     * query; the caller then owns the cursor.
     */
    public Cursor getCallLogCursor() {
        Cursor cursor = null;
        if (mFristCallLogCursor != null) {
            cursor = mFristCallLogCursor;
            mFristCallLogCursor = null;
        }
        return cursor;
    }

    public void queryAllCallLog() {
        Long simLoadedTimestamp = CommonUtilMethods.getSIMLoadedTimestamp(mContext);
        boolean showCallLogMerge = CommonUtilMethods.getShowCallLogMergeStatus(mContext);
        // Base selection is "(1) AND (deleted = 0)", leaving out deleted rows.
        String where = String.format(Locale.ROOT, "(%s) AND (%s = 0)",
                "1",
                "deleted");

        // With a work profile active, rows are limited to one subscription id. For example, with
        // profile 2 a non-work user gets "subscription_id in (2, -1)", which also keeps rows with
        // id -1.
        if (MultiUsersUtils.isAfwEnable(mContext)) {
            int profile = MultiUsersUtils.getAfwSimPreference(mContext);
            if (CommonUtilMethods.isAFWUser(mContext)) {
                where = String.format(Locale.ROOT,
                        "(%s) AND (%s = " + profile + ")",
                        where, "subscription_id");
            } else {
                where = String.format(Locale.ROOT,
                        "(%s) AND (%s in (" + profile + ", -1))",
                        where, "subscription_id");
            }
        }

        // Without merging, voicemail rows are kept only when dated after the SIM-loaded timestamp.
        if (!showCallLogMerge) {
            where = String.format(
                    Locale.ROOT,
                    "(%s) AND ((%s <> %s) OR (%s = %s AND %s > %s))",
                    where,
                    "type",
                    Calls.VOICEMAIL_TYPE,
                    "type",
                    Calls.VOICEMAIL_TYPE,
                    "date",
                    Long.toString(simLoadedTimestamp));
        }
        // Blocked calls are left out in both branches. In merge mode the subquery groups
        // non-voicemail rows by number and keeps max(_id) per group.
        if (showCallLogMerge) {
            // Keep only the newest entry per number
            where += " AND _id IN ( SELECT max(_id) _id FROM calls WHERE type<> "
                    + Calls.VOICEMAIL_TYPE + " "
                    + " AND (type <> " + Calls.BLOCKED_TYPE + ") GROUP BY "
                    + "number" + " )";
        } else {
            where += " AND (type <> " + Calls.BLOCKED_TYPE + ")";
        }

        // Always false here; it travels to the provider as a URI parameter together with the merge
        // flag and timestamp.
        boolean withVoiceMail = false;
        Uri uri = QueryUtil.getCallsContentUri().buildUpon()
                .appendQueryParameter(SHOW_CALL_LOG_MERGE,
                        Boolean.toString(showCallLogMerge))
                .appendQueryParameter(SHOW_CALL_LOG_WITHVVM,
                        Boolean.toString(withVoiceMail))
                .appendQueryParameter(SHOW_VVM_AFTER_DATE,
                        Long.toString(simLoadedTimestamp))
                .build();
        StringBuffer orderStringBuffer = new StringBuffer();
        if (showCallLogMerge) {
            // Merge mode sorts first by the last seven characters of the number. For example, for
            // an 11-character number, substr(number, 5) gives characters 5 to 11. Numbers that
            // differ only in their prefix therefore sort together, newest first.
            orderStringBuffer.append("substr(").append("number").
                    append(",length(").append("number").append(")-6), ")
                    .append("date").append(" DESC");
        } else {
            orderStringBuffer.append("date").append(" DESC");
        }

        // Replaces any earlier stored cursor with the new result, which may be null.
        mFristCallLogCursor = getCallLogCursor(uri , where, orderStringBuffer);
    }

    private Cursor getCallLogCursor(Uri queryUri, String queryWhere,
                                    StringBuffer orderStringBuffer) {
        final ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        // Query failures are logged and produce a null cursor rather than an exception.
        try {
            cursor = resolver.query(queryUri, CallLogQuery.getProjection(),
                    queryWhere, null, orderStringBuffer.toString());
        } catch (SQLException e) {
            HwLog.w(TAG, "SQLException thrown during handling EVENT_ARG_QUERY", e);
        } catch (Exception e) {
            HwLog.w(TAG, "Exception thrown during handling EVENT_ARG_QUERY", e);
        }
        return cursor;
    }

}
