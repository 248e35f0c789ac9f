/*
 * Builds the dial pad's smart-search results as one MatrixCursor. configureQuery stores the
 * sanitized digits, then loadInBackground adds contact rows from DialerDatabaseHelper.getMatches
 * and after them the call-log rows whose numbers no earlier row used. mCursor follows the Loader
 * lifecycle: deliverResult swaps it and closes the old one, onStartLoading replays it or reloads,
 * and onReset closes it.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.hihonor.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Smart search without the provider's senior search: contacts from the smart-dial database,
 * then call-log numbers holding the typed digits that no listed contact has. Contact rows use the
 * column layout of SmartDialType's contacts projection; call-log rows that of its call-log
 * projection, with column 10 empty; then come the features and the four mark columns.
 */
public class NormalSearchTaskLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = "NormalSearchTaskLoader";
    private static final int EXTRA_COLUMNS = 5;

    private String mQuery;
    private Cursor mCursor;

    public NormalSearchTaskLoader(Context context) {
        super(context);
    }

    public void configureQuery(String query) {
        // Keeps only digits, '*', '#' and '+', so "(555) 01-2" becomes "555012"; null becomes
        // empty, which makes a load return no rows. No LIKE wildcard can survive, so the value
        // goes straight into the call-log pattern.
        mQuery = query == null ? "" : query.replaceAll("[^0-9*#+]", "");
    }

    @Override
    public Cursor loadInBackground() {
        String[] contacts = SmartDialType.getContactsProjection(getContext());
        String[] columns = Arrays.copyOf(contacts, contacts.length + EXTRA_COLUMNS);
        int extra = contacts.length;
        columns[extra] = "features";
        columns[extra + 1] = "mark_type";
        columns[extra + 2] = "mark_content";
        columns[extra + 3] = "is_cloud_mark";
        columns[extra + 4] = "mark_count";
        // The mark positions are published on every load, even an empty one, so code reading them
        // from SmartDialType can find these columns by index.
        SmartDialType.setMarkTypeColumnIndex(extra + 1);
        SmartDialType.setMarkContentColumnIndex(extra + 2);
        SmartDialType.setIsCloudMarkColumnIndex(extra + 3);
        SmartDialType.setMarkCountColumnIndex(extra + 4);
        MatrixCursor result = new MatrixCursor(columns);
        if (TextUtils.isEmpty(mQuery)) {
            return result;
        }
        Set<String> listedNumbers = new HashSet<>();
        try (Cursor cursor = DialerDatabaseHelper.getInstance(getContext()).getMatches(mQuery)) {
            while (cursor != null && cursor.moveToNext()) {
                // getMatches columns 0 to 10 land in positions 0, 1, 2, 3, 5, 6, 7, 10, 11, 15 and
                // 14 (is_primary at 15, normalized_number at 14); every other position before
                // features stays null.
                Object[] row = new Object[columns.length];
                row[0] = cursor.getLong(0);
                row[1] = cursor.getString(1);
                row[2] = cursor.getString(2);
                row[3] = cursor.getLong(3);
                row[5] = cursor.getString(4);
                row[6] = cursor.getInt(5);
                row[7] = cursor.getString(6);
                row[10] = cursor.getLong(7);
                row[11] = cursor.getString(8);
                row[14] = cursor.getString(10);
                row[15] = cursor.getInt(9);
                row[extra] = 0;
                result.addRow(row);
                listedNumbers.add(digitsOf(cursor.getString(4)));
            }
        } catch (RuntimeException e) {
            // A failed contacts query is only logged, and call-log rows are still added after it.
            HwLog.w(TAG, false, "contacts search failed: " + e.getMessage());
        }
        addCallLogRows(result, columns.length, extra, listedNumbers);
        return result;
    }

    private void addCallLogRows(MatrixCursor result, int width, int extra, Set<String> listedNumbers) {
        String[] projection = SmartDialType.getCallLogProjection();
        // Substring match on the stored number, newest first; for query "555" the pattern is
        // "%555%".
        try (Cursor cursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                projection, CallLog.Calls.NUMBER + " LIKE ?", new String[]{"%" + mQuery + "%"},
                CallLog.Calls.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Set.add returns false for a number already present, which skips contacts'
                // numbers and call-log repeats alike; "+1 555-0100" and "15550100" count as one
                // because '+' and separators are dropped.
                if (!listedNumbers.add(digitsOf(number))) {
                    continue;
                }
                Object[] row = new Object[width];
                // Copies by position up to whichever of the two widths ends first, with position
                // 10 forced to null.
                for (int i = 0; i < projection.length && i < extra; i++) {
                    row[i] = i == 10 ? null : readValue(cursor, i);
                }
                row[extra] = cursor.getInt(projection.length - 1);
                result.addRow(row);
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "call log search failed: " + e.getMessage());
        }
    }

    private static Object readValue(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(index);
        }
    }

    private static String digitsOf(String number) {
        return number == null ? "" : number.replaceAll("[^0-9*#]", "");
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The new cursor is handed out before the old one is closed, so the consumer never holds a
        // closed cursor; the identity check stops a replayed mCursor from closing itself.
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result shows at once, and a reload follows only if the content changed or
        // nothing is cached.
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // A result that still arrives after this is closed by deliverResult, because isReset is
        // then true.
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
