/*
 * Runs call log and voicemail status queries through AsyncQueryHandler, tagging each with a token
 * so that onQueryComplete can route the resulting cursor. Call log cursors live in one static slot
 * shared by every handler: storing a new one closes the previous one, and releaseCallLogCursor
 * closes the last. The listener is held weakly, and results that arrive after it is gone are
 * closed. The filter mode applies only when fetchCalls is asked for all types. The handler also
 * marks new calls as old in the background.
 */
package com.android.contacts.calllog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.VoicemailContract.Status;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.HwLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries the call log and the voicemail status off the main thread and hands the cursors to the
 * listener.
 */
public class CallLogQueryHandler extends AsyncQueryHandler implements ICallLogQueryHandler {
    private static final String TAG = "CallLogQueryHandler";
    /**
     * Each operation has its own token, so cancelOperation with that token drops only the pending
     * work of that kind.
     */
    private static final int QUERY_CALLLOG_TOKEN = 54;
    private static final int QUERY_VOICEMAIL_STATUS_TOKEN = 57;
    private static final int UPDATE_MARK_AS_OLD_TOKEN = 55;
    /** Call type filter value that shows calls of every type. */
    private static final int CALL_TYPE_ALL = -1;
    /** Type of rows that are not shown in the call log. */
    private static final int TYPE_HIDDEN = 6;

    private static Cursor sCallLogCursor;

    private final Context mContext;
    private final WeakReference<Listener> mListener;
    private int mFilterMode = CALL_TYPE_ALL;

    /**
     * Told when a query is done. The call log cursor stays owned by this handler.
     */
    public interface Listener {
        void onVoicemailStatusFetched(Cursor statusCursor);

        void onCallsFetched(Cursor combinedCursor);
    }

    public CallLogQueryHandler(Context context, ContentResolver contentResolver,
            Listener listener) {
        super(contentResolver);
        mContext = context;
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void fetchCalls(int callType) {
        // A limit of -1 adds no limit parameter, because only positive limits are appended.
        fetchCalls(callType, -1);
    }

    @Override
    public void fetchCalls(int callType, int limit) {
        // Cancelling a pending call log query first means only the latest request delivers a
        // cursor.
        cancelOperation(QUERY_CALLLOG_TOKEN);
        // Example: fetchCalls(-1) with filter mode 3 filters on type 3, while fetchCalls(2)
        // ignores the filter mode. A resulting type of 0 or less adds no type clause.
        int type = callType == CALL_TYPE_ALL ? mFilterMode : callType;
        // Deleted rows and rows of the hidden type are excluded whatever the filter is.
        StringBuilder where = new StringBuilder("(deleted = 0) AND (type <> " + TYPE_HIDDEN + ")");
        List<String> args = new ArrayList<>();
        if (type > 0) {
            where.append(" AND (type = ?)");
            args.add(Integer.toString(type));
        }
        Uri uri = QueryUtil.getCallsContentUri();
        if (limit > 0) {
            // Example: a limit of 50 adds Calls.LIMIT_PARAM_KEY=50 to the URI, and the provider
            // caps the rows it returns.
            uri = uri.buildUpon().appendQueryParameter(Calls.LIMIT_PARAM_KEY,
                    Integer.toString(limit)).build();
        }
        startQuery(QUERY_CALLLOG_TOKEN, null, uri, CallLogQuery.getProjection(), where.toString(),
                args.toArray(new String[0]), Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    public void fetchVoicemailStatus() {
        // This query is not cancelled before starting; only purgeFetches cancels it.
        startQuery(QUERY_VOICEMAIL_STATUS_TOKEN, null, Status.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void purgeFetches() {
        cancelOperation(QUERY_CALLLOG_TOKEN);
        cancelOperation(QUERY_VOICEMAIL_STATUS_TOKEN);
    }

    @Override
    public void setFilterMode(int mode) {
        mFilterMode = mode;
    }

    @Override
    public void markNewCallsAsOld() {
        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, 0);
        // Only rows with new = 1 are changed. onUpdateComplete is not overridden, so the update's
        // result is not reported.
        startUpdate(UPDATE_MARK_AS_OLD_TOKEN, null, QueryUtil.getCallsContentUri(), values,
                Calls.NEW + " = 1", null);
    }

    /**
     * As the swipe-away of the notification does: the missed calls read, their notification and
     * the launcher badge cleared.
     */
    @Override
    public void markMissedCallsAsRead() {
        MissedCallNotifier.getInstance(mContext).markMissedCallsAsRead(null, null);
    }

    /**
     * Closes the call log cursor last handed out.
     */
    public static synchronized void releaseCallLogCursor() {
        if (sCallLogCursor != null) {
            sCallLogCursor.close();
            sCallLogCursor = null;
        }
    }

    private static synchronized void setCallLogCursor(Cursor cursor) {
        // Handing over the same cursor again does not close it; a different previous cursor is
        // closed before being replaced.
        if (sCallLogCursor != null && sCallLogCursor != cursor) {
            sCallLogCursor.close();
        }
        sCallLogCursor = cursor;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Listener listener = mListener.get();
        // With the listener collected, nothing would consume or close the cursor, so it is closed
        // here.
        if (listener == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (token == QUERY_CALLLOG_TOKEN) {
            HwLog.i(TAG, false, "onQueryComplete calls: " + (cursor == null ? -1 : cursor.getCount()));
            // The cursor is stored before the listener sees it, so a later query or
            // releaseCallLogCursor closes it, not the listener.
            setCallLogCursor(cursor);
            listener.onCallsFetched(cursor);
        } else if (token == QUERY_VOICEMAIL_STATUS_TOKEN) {
            // Status cursors are not stored in the static slot; they pass to the listener as they
            // are.
            listener.onVoicemailStatusFetched(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
