/*
 * Walks call log rows whose cached name is missing, newest first, and passes each one to
 * CallLogBackgroundUpdaterDataSource.parsePhoneCallDetails, whose enqueueRequest sends lookups to
 * queryContactInfo. The loop ends at the last row or when mDone is true. Between rows
 * checkForPaused can block the thread on mCondition while mPauseThreadFlag is set. Query errors
 * are logged, and the cursor is always closed in finally.
 */
package com.android.contacts.calllog

import android.content.Context
import android.database.Cursor
import android.database.SQLException

import com.android.contacts.compatibility.QueryUtil
import com.android.contacts.util.HwLog
import com.hihonor.contacts.standardlib.moveToNextSafely

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * Runnable that queries call log entries without a cached name and resolves
 * their contact info in the background.
 */
class CallLogBackgroundUpdater(private var mContext: Context) : Runnable {
    /**
     * Volatile so a write from another thread is seen by the row loop without taking mLock.
     */
    @Volatile
    private var mDone: Boolean = false
    @Volatile
    private var mPauseThreadFlag: Boolean = false
    private val mLock: ReentrantLock = ReentrantLock()
    private val mCondition: Condition = mLock.newCondition()
    /**
     * Passed as the group size so each row is parsed as its own group.
     */
    private val mDefaultGroupSize: Int = 1

    override fun run() {
        HwLog.d(TAG, "start.")
        val cr = mContext.contentResolver
        val where = String.format("%s IS NULL AND (type <> 6) AND presentation = 1", "name")
        val dataSource = CallLogBackgroundUpdaterDataSource(mContext)
        // The callback asks for no redraw, since this runner updates no view.
        val callBack = object : ICallLogItemDataSource.ILoadCallLogItemCallBack {
            // Do nothing.
            override fun needReDraw() {}
        }

        var cursor: Cursor? = null
        var queriedCount = 0
        try {
            cursor = cr.query(QueryUtil.getCallsContentUri(), CallLogQuery.projection,
                    where, null, "date DESC")
            if (cursor != null) {
                val hasRows = cursor.moveToFirst()
                HwLog.d(TAG, "query finished, count:" + cursor.count)
                // An empty result returns early, and the finally block still logs and closes the
                // cursor.
                if (!hasRows) {
                    return
                }
                do {
                    dataSource.parsePhoneCallDetails(cursor, mDefaultGroupSize, true,
                            false, callBack)
                    // Counts rows parsed, including a row parsed just before a stop, for the final
                    // log line.
                    ++queriedCount
                    // The pause check runs after each row, so a pause only takes effect between
                    // rows, never inside a parse.
                    checkForPaused()
                } while (cursor.moveToNextSafely() && !mDone)
            } else {
                HwLog.i(TAG, "query failed!")
            }
        } catch (e: SQLException) {
            HwLog.w(TAG, "got exception 1.")
        } catch (e: Exception) {
            HwLog.w(TAG, "got exception 2.")
        } finally {
            cursor?.close()
            HwLog.d(TAG, "end. queried:" + queriedCount)
        }
    }

    /**
     * The flag is rechecked after every wakeup, so a spurious wakeup or a swallowed interrupt
     * leaves the thread waiting for as long as the flag stays true.
     */
    private fun checkForPaused() {
        mLock.lock()
        try {
            while (mPauseThreadFlag) {
                try {
                    HwLog.d(TAG, "paused")
                    mCondition.await()
                } catch (e: InterruptedException) {
                    HwLog.w(TAG, "checkForPaused get exception 1")
                } catch (e: Exception) {
                    HwLog.w(TAG, "checkForPaused get exception 2")
                }
            }
        } finally {
            mLock.unlock()
        }
    }

    companion object {
        private const val TAG: String = "CallLogBackgroundUpdater"
    }
}
