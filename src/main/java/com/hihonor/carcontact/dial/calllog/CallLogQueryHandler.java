/*
 * Runs call log queries and updates on AsyncQueryHandler's worker thread and passes the result
 * cursors to a listener held by weak reference. fetchCalls cancels pending queries, closes any
 * held cursors and bumps a request id that travels as the cookie, so onQueryComplete can discard
 * superseded results. Results under the fetch token are wrapped and delivered at once. Results
 * under the new-calls and old-calls tokens are held until both arrive, then merged behind header
 * rows. Cursor ownership passes to the listener on delivery; stale, unknown or undeliverable
 * cursors are closed here, and destroy stops the worker looper and closes whatever is still held.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.hihonor.carcontact.common.CursorHelper;
import com.hihonor.carcontact.common.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * CallLogQueryHandler
 */
public class CallLogQueryHandler extends AsyncQueryHandler {
    /**
     * Tokens identify each operation in onQueryComplete and let cancelFetch cancel pending
     * queries; both mark-as-read updates share UPDATE_MISSED_CALLS_TOKEN.
     */
    private static final int CALL_LOG_TYPE_TOKEN = 53;
    private static final int CALL_LOG_FILTER_TYPE_TOKEN = 54;
    private static final int UPDATE_MISSED_CALLS_TOKEN = 57;
    private static final int VOICEMAIL_TOKEN = 58;
    private static final int CALL_LOG_FETCH_TOKEN = 59;

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * The weak reference means this handler does not keep the listener alive; once the listener is
     * collected, fetched cursors are closed instead of delivered.
     */
    private final WeakReference<CallLogFetchListener> mListener;

    /**
     * Incremented for each fetch; only results whose cookie equals the current value are used.
     */
    private int mCallsRequestId;
    /**
     * Kept so that destroy can quit the worker looper and clear its queue.
     */
    private Handler mWorkerThreadHandler = null;

    /**
     * Partial results held until both the new-calls and the old-calls queries complete; both
     * fields are cleared once merged.
     */
    private Cursor mNewCallsCursor;
    private Cursor mOldCallsCursor;

    /**
     * CallLogQueryHandler
     *
     * @param resolver resolver
     * @param listener listener
     */
    public CallLogQueryHandler(
            ContentResolver resolver, CallLogFetchListener listener) {
        super(resolver);
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected synchronized Handler createHandler(Looper looper) {
        // Replaces the default worker with one that logs a SQLiteException raised while handling a
        // message instead of letting it propagate out of handleMessage.
        mWorkerThreadHandler = new CatchingWorkerHandler(looper);
        return mWorkerThreadHandler;
    }

    /**
     * A single placeholder row under the extended column names, with callsType as its last value
     * to mark the section: 0 heads the new-calls part and 2 heads the old-calls part.
     */
    private Cursor createHeaderCursorFor(int callsType) {
        MatrixCursor matrixCursor = new MatrixCursor(CallLogQuery.EXTENDED_PROJECTIONS);
        matrixCursor.addRow(
                new Object[]{
                        0L, // id
                        "", // number
                        0L, // date
                        0L, // duration
                        0, // calllogtype
                        "", // country iso code
                        "", // voicemail uri
                        "", // geocoded location
                        null, // name
                        0, // number type
                        null, // number label
                        null, // lookup uri
                        null, // matched number
                        null, // normalized number
                        0L, // photo id
                        null, // formatted number
                        0, // is read
                        0, // mark type
                        callsType,
                });
        return matrixCursor;
    }

    private Cursor createOldCallsHeaderCursor() {
        return createHeaderCursorFor(2);
    }

    private Cursor createNewCallsHeaderCursor() {
        return createHeaderCursorFor(0);
    }

    /**
     * fetchCalls
     *
     * @param callType callType
     */
    public void fetchCalls(int callType) {
        // Pending queries are cancelled and the request id moves on, so an earlier query that
        // still completes fails the id check and is discarded.
        cancelFetch();

        fetchCalls(CALL_LOG_FETCH_TOKEN, newCallsRequest(), callType);
    }

    private void fetchCalls(int token, int requestId, int callType) {
        // The literal "1" makes the first clause always true, so both selection forms start with
        // the same shape.
        final String escapedBoolean = "1";

        final List<String> selectionArgs = new ArrayList<>(10);

        final String normalCallSelection;
        // A non-negative callType filters on exactly that type, bound as an argument; 3 gives "(1)
        // AND (type = ?)" with the argument "3". Any negative value instead lists every call that
        // is not deleted, blocked or voicemail.
        if (callType > -1) {
            normalCallSelection = String.format(Locale.ENGLISH,
                    "(%s) AND (%s = ?)", escapedBoolean, CallLog.Calls.TYPE);
            selectionArgs.add(Integer.toString(callType));
        } else {
            normalCallSelection = String.format(Locale.ENGLISH,
                    "(%s)AND (%s = 0) AND (%s <> %s) AND (%s <> %s)",
                    escapedBoolean, "deleted",
                    CallLog.Calls.TYPE, Calls.BLOCKED_TYPE, CallLog.Calls.TYPE,
                    Calls.VOICEMAIL_TYPE);
        }

        // The limit query parameter asks the provider for at most 1000 rows;
        // Calls.DEFAULT_SORT_ORDER puts the newest calls first.
        final Uri uri = Calls.CONTENT_URI
                .buildUpon()
                .appendQueryParameter(Calls.LIMIT_PARAM_KEY, Integer.toString(1000))
                .build();

        startQuery(token, requestId,
                uri, CallLogQuery.getProjection(), normalCallSelection,
                selectionArgs.toArray(EMPTY_STRING_ARRAY), Calls.DEFAULT_SORT_ORDER);
    }

    /**
     * cancelOperation removes only operations that have not started yet; updates and voicemail
     * queries are not cancelled here.
     */
    private void cancelFetch() {
        cancelOperation(CALL_LOG_TYPE_TOKEN);
        cancelOperation(CALL_LOG_FILTER_TYPE_TOKEN);
        cancelOperation(CALL_LOG_FETCH_TOKEN);
    }

    /**
     * markMissedCallsAsRead
     */
    public void markMissedCallsAsRead() {
        // The resulting selection is "is_read = 0 AND (type = missed)", so only unread missed
        // calls are changed, and each gets is_read set to 1.
        StringBuilder callsSelection = new StringBuilder(10);
        callsSelection.append(Calls.IS_READ).append(" = 0");
        callsSelection.append(" AND (").append(CallLog.Calls.TYPE).append(" = ")
                .append(Calls.MISSED_TYPE).append(")");
        ContentValues values = new ContentValues(1);
        values.put(Calls.IS_READ, "1");
        startUpdate(UPDATE_MISSED_CALLS_TOKEN, null, Calls.CONTENT_URI,
                values, callsSelection.toString(), null);
    }

    /**
     * markRejectCallsAsRead
     */
    public void markRejectCallsAsRead() {
        StringBuilder callsSelection = new StringBuilder(10);
        callsSelection.append(Calls.IS_READ).append(" = 0");
        callsSelection.append(" AND (").append(CallLog.Calls.TYPE).append(" = ")
                .append(Calls.REJECTED_TYPE).append(")");
        ContentValues values = new ContentValues(1);
        values.put(Calls.IS_READ, "1");
        startUpdate(UPDATE_MISSED_CALLS_TOKEN, null, Calls.CONTENT_URI,
                values, callsSelection.toString(), null);
    }

    /**
     * Closing and dropping the previous request's partial results before issuing the new id
     * prevents them from being merged with the new results.
     */
    private synchronized int newCallsRequest() {
        if (mNewCallsCursor != null) {
            CursorHelper.closeCursor(mNewCallsCursor);
        }
        if (mOldCallsCursor != null) {
            CursorHelper.closeCursor(mOldCallsCursor);
        }
        mNewCallsCursor = null;
        mOldCallsCursor = null;
        return ++mCallsRequestId;
    }

    @Override
    protected synchronized void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor is ignored and leaves any held partial result unchanged.
        if (cursor == null) {
            return;
        }
        if (token == CALL_LOG_TYPE_TOKEN) {
            onQueryCompleteOfNewCallsToken(cookie, cursor);
        } else if (token == CALL_LOG_FILTER_TYPE_TOKEN) {
            onQueryCompleteOfOldCallsToken(cookie, cursor);
        } else if (token == CALL_LOG_FETCH_TOKEN) {
            // Fetch results are delivered on their own and skip the merge step below.
            onQueryCompleteOfLogFetchToken(cookie, cursor);
            return;
        } else if (token == VOICEMAIL_TOKEN) {
            // The voicemail cursor goes to the listener as it is, without the request-id check.
            updateVoiceMailStatus(cursor);
            return;
        } else {
            // No reader exists for an unknown token's cursor, so it is closed here.
            CursorHelper.closeCursor(cursor);
            LogUtils.w("CallLogQueryHandler ", "Unknown query completed: ignoring: " + token);
            return;
        }
        // Reached only for the new-calls and old-calls tokens; merging waits until both partial
        // cursors are present, whichever arrives first.
        if (mNewCallsCursor != null && mOldCallsCursor != null) {
            Optional<Cursor> mergeCursor = createMergedCursor();
            if (mergeCursor.isPresent()) {
                updateAdapterData(mergeCursor.get());
            }
        }
    }

    private void onQueryCompleteOfNewCallsToken(Object cookie, Cursor cursor) {
        // A cookie that is not an Integer, or that is not the current request id, marks a stale
        // result, and that result is closed.
        if (!(cookie instanceof Integer)) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        int thisRequestId = (Integer) cookie;
        if (thisRequestId != mCallsRequestId) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        if (mNewCallsCursor != null) {
            CursorHelper.closeCursor(mNewCallsCursor);
        }
        // Wrapped with SECTION and 1; the old-calls and fetch paths use 3 instead.
        mNewCallsCursor = new ExtendedCursor(
                cursor, "SECTION", 1);
    }

    private void onQueryCompleteOfOldCallsToken(Object cookie, Cursor cursor) {
        if (!(cookie instanceof Integer)) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        int thisRequestId = (Integer) cookie;
        if (thisRequestId != mCallsRequestId) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        if (mOldCallsCursor != null) {
            CursorHelper.closeCursor(mOldCallsCursor);
        }
        mOldCallsCursor = new ExtendedCursor(
                cursor, "SECTION", 3);
    }

    /**
     * Merges the new and old calls cursors, adding a header row before each non-empty part.
     *
     * @return the merged cursor, or empty on SQLException
     */
    private Optional<Cursor> createMergedCursor() {
        Optional<Cursor> result;
        try {
            // If the new part is empty, the result is the old cursor alone with no header. If the
            // old part is empty, the result is header 0 followed by the new rows. Otherwise the
            // result is header 0, the new rows, header 2, then the old rows; 2 new and 5 old rows
            // give 9 rows.
            if (mNewCallsCursor.getCount() == 0) {
                CursorHelper.closeCursor(mNewCallsCursor);
                result = Optional.ofNullable(mOldCallsCursor);
            } else if (mOldCallsCursor.getCount() == 0) {
                CursorHelper.closeCursor(mOldCallsCursor);
                result = Optional.of(new MergeCursor(
                        new Cursor[]{createNewCallsHeaderCursor(), mNewCallsCursor}));
            } else {
                result = Optional.of(new MergeCursor(
                        new Cursor[]{createNewCallsHeaderCursor(), mNewCallsCursor,
                                createOldCallsHeaderCursor(), mOldCallsCursor}));
            }
        } catch (SQLException e) {
            LogUtils.e("CallLogQueryHandler ", "createMergedCursor SQLException");
            result = Optional.empty();
        } finally {
            // The fields are cleared on every path, so this handler no longer closes either
            // cursor; ownership moves to updateAdapterData or is lost on failure.
            mNewCallsCursor = null;
            mOldCallsCursor = null;
        }
        return result;
    }

    private void onQueryCompleteOfLogFetchToken(Object cookie, Cursor cursor) {
        if (!(cookie instanceof Integer)) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        int thisRequestId = (Integer) cookie;
        if (thisRequestId != mCallsRequestId) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        if (mOldCallsCursor != null) {
            CursorHelper.closeCursor(mOldCallsCursor);
        }
        mOldCallsCursor = new ExtendedCursor(cursor, "SECTION", 3);
        // The cursor is delivered at once and then forgotten, so the listener owns it and neither
        // newCallsRequest nor destroy will close it.
        updateAdapterData(mOldCallsCursor);
        mOldCallsCursor = null;
    }

    private void updateAdapterData(Cursor mergeCursor) {
        // The listener takes ownership of the cursor; if the listener has been collected, the
        // cursor is closed instead.
        final CallLogFetchListener fetchListener = this.mListener.get();
        if (fetchListener != null) {
            fetchListener.onCallsFetched(mergeCursor);
            return;
        }
        if (mergeCursor != null) {
            CursorHelper.closeCursor(mergeCursor);
        }
    }

    private void updateVoiceMailStatus(Cursor voicemailSettingsCursor) {
        final CallLogFetchListener fetchListener = this.mListener.get();
        if (fetchListener != null && voicemailSettingsCursor != null) {
            fetchListener.onVoiceMailStatusFetched(voicemailSettingsCursor);
        }
    }

    /**
     * destroy
     */
    public synchronized void destroy() {
        // Order: cancel pending queries, quit the worker looper and clear its queue, then close
        // any held partial cursors.
        cancelFetch();

        if (mWorkerThreadHandler != null) {
            final Looper workLooper = mWorkerThreadHandler.getLooper();
            if (workLooper != null) {
                workLooper.quit();
            }
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
        }

        CursorHelper.closeCursor(mNewCallsCursor);
        CursorHelper.closeCursor(mOldCallsCursor);
    }

    /**
     * Worker handler that catches SQLiteException thrown while handling queries.
     */
    class CatchingWorkerHandler extends WorkerHandler {

        /**
         * CatchingWorkerHandler
         *
         * @param looper looper
         */
        CatchingWorkerHandler(Looper looper) {
            super(looper);
        }

        /**
         * handleMessage
         *
         * @param msg msg
         */
        @Override
        public void handleMessage(Message msg) {
            // A SQLiteException thrown by the base handling is logged and swallowed, so it does
            // not escape the worker looper.
            try {
                super.handleMessage(msg);
            } catch (SQLiteException exception) {
                LogUtils.e("CallLogQueryHandler ", "SQLiteException happened in CatchingWorkerHandler");
            }
        }
    }


}
