/*
 * Runs on a background thread and tracks a contact restore from the recycle bin through the
 * contacts provider, reporting progress to a Handler. run first looks for a restore already in
 * progress. If none is found and the caller asked for one, it starts a restore through the
 * provider call "recycle_restore", using either a date or the selected ids. It then polls the
 * "restore_progress" rows by transaction id until the status is "3" (DONE message) or
 * stopQueryThread clears the running flag (CANCEL message). The delay between polls grows with the
 * number of contacts still to restore.
 */
package com.android.contacts.hap.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.util.HashSet;
import java.util.Set;

public class RestoreContactsRecycleThread extends Thread {

    private static final String TAG = "RestoreContactsRecycleThread";
    private static final int RESTORE_PROGRESS_START = 2;
    private static final int RESTORE_PROGRESS_DONE = 3;
    private static final int RESTORE_PROGRESS_CANCEL = 4;
    private Handler mHandler = null;
    private Context mContext = null;
    /**
     * Used only when mDateToRecycle is null, so setSelectedIds must be called before start to have
     * any effect.
     */
    private Set<String> mSelectedIds = new HashSet<>(16);
    private String mDateToRecycle;
    private String mCurrent;
    private String mTotal;
    private String mStatus;
    private boolean mIsNeedCallRestore = false;
    /**
     * Poll interval in milliseconds. It starts at 2000 and is recalculated after every poll that
     * has not finished.
     */
    private long mRestoreQueryTime = 1000 * 2;

    /**
     * Volatile so that a stopQueryThread call from another thread is seen by the polling loop.
     */
    private volatile boolean mIsRunning;
    private boolean mIsStarted = false;

    public RestoreContactsRecycleThread(Context context, String dateToRecycle,
                                        Handler handler, boolean isNeedCallRestore) {
        mContext = context;
        mCurrent = null;
        mDateToRecycle = dateToRecycle;
        mIsRunning = true;
        mHandler = handler;
        mIsNeedCallRestore = isNeedCallRestore;
    }

    public void setSelectedIds(Set<String> selectedIds) {
        mSelectedIds.clear();
        // The ids are copied into this thread's own set, so later changes to the caller's set are
        // not seen.
        mSelectedIds.addAll(selectedIds);
    }

    public void stopQueryThread() {
        mIsRunning = false;
    }

    /**
     * Any call after the first is ignored instead of throwing IllegalThreadStateException, so
     * callers can call start more than once.
     */
    @Override
    public synchronized void start() {
        if (!mIsStarted) {
            super.start();
        }
        mIsStarted = true;
    }

    private Cursor initCursor(String trid) {
        Cursor cursor = null;
        try {
            HwLog.authPrintf(TAG, "initCursor", "读取电话本数据");
            // Progress is read from the contacts authority URI with path restore_progress and a
            // trid query parameter. Any exception is logged and turns into a null cursor.
            cursor = mContext.getContentResolver().query(
                    ContactsContract.AUTHORITY_URI.buildUpon().appendPath("restore_progress").
                            appendQueryParameter("trid", trid).build(), null, null, null, null);
        } catch (SQLException e) {
            com.android.contacts.util.HwLog.w(TAG, false,
                    "initCursor " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            com.android.contacts.util.HwLog.w(TAG, false, "initCursor exception occurred.");
        }

        return cursor;
    }

    private Bundle initBundle() {
        Bundle bundle = null;

        if (mDateToRecycle != null) {
            bundle = mContext.getContentResolver().call(ContactsContract.AUTHORITY_URI, "recycle_restore",
                    mDateToRecycle, null);
        } else if (!mSelectedIds.isEmpty()) {
            // For ids a and b this builds a','b','; the last two characters are then cut, leaving
            // a','b'. The order follows HashSet iteration.
            StringBuffer recycleIds = new StringBuffer(16);
            for (String id : mSelectedIds) {
                recycleIds.append(id);
                recycleIds.append('\'');
                recycleIds.append(',');
                recycleIds.append('\'');
            }
            int end = recycleIds.length() - 2;
            recycleIds.setLength(end > 0 ? end : 0);
            bundle = mContext.getContentResolver().call(ContactsContract.AUTHORITY_URI, "recycle_restore",
                    recycleIds.toString(), null);
        }

        return bundle;
    }

    private void getData(Cursor cursor) {
        // Each column falls back to an empty string, so a missing column gives "" rather than an
        // error.
        mCurrent = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("current"), "");
        com.android.contacts.util.HwLog.i(TAG, false, "mCurrent = %{public}s, run thread id = %{public}d",
                mCurrent, getId());
        String trid = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("trid"), "");

        mStatus = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("status"), "");
        mTotal = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("total"), "");
        com.android.contacts.util.HwLog.i(TAG, false,
                "mStatus = %{public}s, mTotal = %{public}s, tridValue = %{public}s",
                mStatus, mTotal, trid);
    }

    private void setRestoreQueryTime() {
        int total = 0;
        int current = 0;
        try {
            // If parsing fails, any value not yet parsed stays 0. With an empty total, for
            // example, the remainder is at most 0 and the interval drops back to 2000.
            total = Integer.parseInt(mTotal);
            current = Integer.parseInt(mCurrent);
        } catch (NumberFormatException nfe) {
            com.android.contacts.util.HwLog.e(TAG, "setRestoreQueryTime, NumberFormatException occur.");
        }
        int remainder = total - current;
        if (remainder > 200) {
            // For example, total 700 and current 200 leave a remainder of 500, so the interval is
            // 2000 + 300 * 24 = 9200 ms. Up to 200 remaining contacts keep it at 2000.
            mRestoreQueryTime = 1000L * 2 + (remainder - 200) * 24;
        } else {
            mRestoreQueryTime = 1000 * 2;
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private void sendMessage(int currentStatus) {
        if (currentStatus == RESTORE_PROGRESS_DONE) {
            Message msg = mHandler.obtainMessage();
            // DONE and CANCEL carry the last read current count as the message object; START
            // carries nothing.
            msg.obj = mCurrent;
            msg.what = RESTORE_PROGRESS_DONE;
            mHandler.sendMessage(msg);
            com.android.contacts.util.HwLog.i(TAG, false, "sendMessage RESTORE_PROGRESS_DONE");
        } else if (currentStatus == RESTORE_PROGRESS_CANCEL) {
            Message msg = mHandler.obtainMessage();
            msg.obj = mCurrent;
            msg.what = RESTORE_PROGRESS_CANCEL;
            com.android.contacts.util.HwLog.i(TAG, "sendMessage RESTORE_PROGRESS_CANCEL");
            mHandler.sendMessage(msg);
        } else {
            if (mIsNeedCallRestore) {
                com.android.contacts.util.HwLog.w(TAG, "mNeedCallRestore = true while restore running.");
            }
            com.android.contacts.util.HwLog.w(TAG, "sendEmptyMessage RESTORE_PROGRESS_START");
            mHandler.sendEmptyMessage(RESTORE_PROGRESS_START);
        }
    }

    @Override
    public void run() {
        // The first query with trid -1 checks for a restore that is already running before a new
        // one is started.
        String trIdValue = "-1";
        Cursor cursor = null;
        try {
            cursor = initCursor(trIdValue);
            // If a restore is already in progress, the thread follows it instead of starting
            // another, and takes its trid.
            if (cursor != null && cursor.moveToFirst()) {
                sendMessage(RESTORE_PROGRESS_START);
                trIdValue = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("trid"), "");
            } else if (mIsNeedCallRestore) {
                Bundle bundle = initBundle();
                if (bundle != null) {
                    // If the bundle lacks either key, no START message is sent and polling
                    // continues with trid -1.
                    if (bundle.containsKey("status") && bundle.containsKey("trid")) {

                        com.android.contacts.util.HwLog.w(TAG, false,
                                "sendEmptyMessage RESTORE_PROGRESS_START");
                        mHandler.sendEmptyMessage(RESTORE_PROGRESS_START);
                        trIdValue = SafetyBundleHelper.getSafeString(bundle, "trid");
                    }
                } else {
                    // Both early returns exit before the loop, so no DONE or CANCEL message is
                    // sent.
                    return;
                }
            } else {
                return;
            }
        } finally {
            // The finally block also closes the cursor on the early-return paths.
            closeCursor(cursor);
        }

        // Poll the restore progress until it is done or the thread is stopped
        while (mIsRunning) {
            try {
                // A null or empty cursor counts as not finished, so the thread sleeps for the
                // previous interval and polls again.
                cursor = initCursor(trIdValue);
                if (isEndStatus(cursor)) {
                    return;
                }
                com.android.contacts.util.HwLog.i(TAG, false,
                        "mRestoreQueryTime =  %{public}d", mRestoreQueryTime);
                Thread.sleep(mRestoreQueryTime);
            } catch (InterruptedException e) {
                com.android.contacts.util.HwLog.e(TAG, false,
                        "InterruptedException in RestoreContactsRecycleThread");
            } catch (NumberFormatException nfe) {
                com.android.contacts.util.HwLog.e(TAG, false,
                        "NumberFormatException in RestoreContactsRecycleThread");
            } finally {
                closeCursor(cursor);
            }
        }
        // Reached only when mIsRunning was cleared. A finished restore returns from inside the
        // loop without sending CANCEL.
        sendMessage(RESTORE_PROGRESS_CANCEL);
    }

    private boolean isEndStatus(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            getData(cursor);

            // Only status "3" ends polling. Any other status, including "", recalculates the
            // interval from the latest counts.
            if ("3".equals(mStatus)) {
                sendMessage(RESTORE_PROGRESS_DONE);
                return true;
            } else {
                setRestoreQueryTime();
            }
        }
        return false;
    }
}
