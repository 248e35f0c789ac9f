/*
 * Reports contact and call counts for a usage-statistics event at most once every seven days. A
 * caller asks the shared instance to report. The current time is captured at once, and a pooled
 * task then compares it with the last stored report time while holding the instance lock. If seven
 * days have passed, the task queries contacts updated and incoming and outgoing calls made since
 * then. It sends the counts as a JSON-like string and stores the new time as the start of the next
 * window.
 */
package com.android.contacts.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

public class CallLogReport {

    private static final String TAG = "CallLogReport";

    private static final String NAME_TIME_NODE = "name_time_node";

    /**
     * Seven days: 7 × 24 × 3600 × 1000 ms.
     */
    private static final long CHECK_DURATION = 604800000; // ms

    /**
     * Created on the first getInstance call; context arguments passed to later calls are ignored.
     */
    private static CallLogReport sInstance;

    private Context mContext;

    /**
     * Start of the counting window; -1 means no report time has been stored yet.
     */
    private long mPreTimeNode = -1;

    /**
     * End of the counting window, copied from the time captured when the report was requested.
     */
    private long mCurrentTimeNode;

    private SharedPreferences mPref;

    private CallLogReport(Context context) {
        // Keeps the application context so the singleton does not hold an activity. A null context
        // leaves mContext null, so every later task returns early.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static synchronized CallLogReport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallLogReport(context);
        }
        return sInstance;
    }

    public void reportCallLogCount() {
        // The time is taken on the calling thread, so the window ends when the report was
        // requested, not when the pool runs the task.
        final long currentTimeNode = System.currentTimeMillis();

        ContactsThreadPool.getInstance().execute(new QueryCallCountTask(currentTimeNode));
    }

    private class QueryCallCountTask implements Runnable {

        private final long mTimeNode;

        QueryCallCountTask(long timeNode) {
            mTimeNode = timeNode;
        }

        @Override
        public void run() {
            // Tasks share the window fields and the preference, so each one runs under the
            // instance lock. Overlapping requests therefore run one after another, and the second
            // normally sees the time stored by the first and skips.
            synchronized (CallLogReport.this) {
                if (mContext == null) {
                    return;
                }
                mCurrentTimeNode = mTimeNode;

                if (mPref == null) {
                    mPref = SharePreferenceUtil.getDefaultSpDe(mContext);
                }
                // A missing key yields -1, so the first run always passes the weekly check,
                // because current minus -1 exceeds seven days.
                mPreTimeNode = mPref.getLong(NAME_TIME_NODE, -1);
                // upload log once a week
                if (mCurrentTimeNode - mPreTimeNode < CHECK_DURATION) {
                    // Example: stored 1000 and now 1000 + 604799999 give a difference one short of
                    // seven days, so nothing is reported.
                    com.android.contacts.util.HwLog.i(TAG, "startTime : " + mPreTimeNode + ", endTime : "
                            + mCurrentTimeNode);
                    return;
                }

                ReportEntry entry = new ReportEntry();
                entry.contactCount = getContactCount();
                entry.callIn = getCallCount(1); // 1 stands for "incoming"
                entry.callOut = getCallCount(2); // 2 stands for "outgoing"
                MainUsageReport.report(mContext, 1010, entry.toString());
                com.android.contacts.util.HwLog.i(TAG, "EventID : " + 1010);

                // The time is stored only after reporting, so a skipped run keeps the old start
                // and the window grows until it spans seven days.
                upDatePreTimeNode();
            }
        }
    }

    private void upDatePreTimeNode() {
        mPreTimeNode = mCurrentTimeNode;
        mPref.edit().putLong(NAME_TIME_NODE, mPreTimeNode).apply();
    }

    /**
     * Counts call-log rows of the given type whose date lies strictly between the window ends;
     * returns -1 if the query gives no cursor.
     */
    private int getCallCount(final int type) {
        // Clamps the first-run marker to 0 so the window starts at the epoch. upDatePreTimeNode
        // later overwrites the field anyway.
        if (mPreTimeNode < 0) {
            mPreTimeNode = 0;
        }
        StringBuffer sb = new StringBuffer().append(CallLog.Calls.TYPE).append(
                "=?").append(" ").append("AND ").append(CallLog.Calls.DATE)
                .append(">?").append(" ").append("AND ").append(
                        CallLog.Calls.DATE).append("<?");

        Cursor cursor = null;
        int count = -1;
        try {
            HwLog.authPrintf(TAG, "getCallCount", "读取通话记录");
            cursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, new String[] { "_id" },
                    sb.toString(),
                    new String[] { "" + type, "" + mPreTimeNode,
                            "" + mCurrentTimeNode }, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Counts contacts whose last-updated time lies in the window with both ends included, unlike
     * the strict call-log bounds; returns -1 if there is no cursor.
     */
    private int getContactCount() {
        if (mPreTimeNode < 0) {
            mPreTimeNode = 0;
        }
        StringBuffer sb = new StringBuffer().append(
                ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP)
                .append(">=?").append(" AND ").append(
                        ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP)
                .append("<=?");

        Cursor cursor = null;
        int count = -1;
        try {
            HwLog.authPrintf(TAG, "getContactCount", "读取电话本数据");
            cursor = mContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID },
                    sb.toString(),
                    new String[] { "" + mPreTimeNode, "" + mCurrentTimeNode },
                    null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return count;
    }

    private static class ReportEntry {
        private int contactCount;

        private int callIn;

        private int callOut;

        /**
         * Counts are written as quoted strings, for example {"contactCount":"5", "callIn":"3",
         * "callOut":"-1"}.
         */
        public String toString() {
            return "{\"contactCount\":\"" + contactCount + "\", "
                    + "\"callIn\":\"" + callIn + "\", " + "\"callOut\":\""
                    + callOut + "\"}";
        }
    }
}
