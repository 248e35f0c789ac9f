/*
 * Holds two kinds of dial pad data. The speed-dial map is filled by the loader callbacks:
 * onLoadFinished rebuilds it from the speed_dial cursor keyed by key_number, and every access to
 * the map locks the map itself. loadSpeedDialNumber instead queries one key directly and follows
 * its phone data row into the contacts Phone table. The last dialed number is read from the call
 * log by an AsyncTask; the listener hears of the result unless onDestroy has run. That number is
 * kept across instance state, and onCreate refreshes the carrier preset cache.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SpeedDialerFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Data of the dial pad: the speed-dial keys (loader 1 over the app's speed_dial table) and the
 * last number dialed (for redial).
 */
public class DialerModel implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "DialerModel";
    private static final String KEY_LAST_NUMBER = "dialer_model_last_number";
    /**
     * Columns are read by position: 0 is the key, 1 the phone data id, 2 the stored number, both
     * here and in onLoadFinished.
     */
    private static final String[] SPEED_DIAL_PROJECTION = {"key_number", "phone_data_id", "number"};

    private final Context mContext;
    private final Map<Integer, SpeedDialerFragment.DialPadState> mSpeedDials = new HashMap<>();
    /**
     * An empty string means no last number; the value is never null because the restore default
     * and onPostExecute both map a missing number to "".
     */
    private String mLastNumberDialed = "";
    private IOnDialerModelUpdateListener mListener;
    /**
     * Set in onDestroy so that a query finishing later does not call back.
     */
    private boolean mDestroyed;

    /** Told when the last number dialed is known again. */
    public interface IOnDialerModelUpdateListener {
        void onLastNumberDialedChanged(boolean hasLastNumber);
    }

    /** A speed-dial number with its normalized form. */
    public static class RoamingData {
        private final String mNumber;
        private final String mNormalizedNumber;

        public RoamingData(String number, String normalizedNumber) {
            mNumber = number;
            mNormalizedNumber = normalizedNumber;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getNormalizedNumber() {
            return mNormalizedNumber;
        }
    }

    public DialerModel(Context context) {
        mContext = context;
    }

    public void onCreate() {
        mDestroyed = false;
        MagicFeatureManager.updateSpeedDialPredefinedCache(mContext);
    }

    public void onDestroy() {
        mDestroyed = true;
        mListener = null;
    }

    public void setOnDialerModelUpdateListener(IOnDialerModelUpdateListener listener) {
        mListener = listener;
    }

    public void initFormInstanceState(Bundle savedState) {
        if (savedState != null) {
            // Bundle.getString with a default returns "" when the key is absent or holds null.
            mLastNumberDialed = savedState.getString(KEY_LAST_NUMBER, "");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_LAST_NUMBER, mLastNumberDialed);
        }
    }

    public boolean hasLastNumberDialed() {
        return !TextUtils.isEmpty(mLastNumberDialed);
    }

    public String getLastNumberDialed() {
        return mLastNumberDialed;
    }

    /** Reads the last outgoing call in the background and tells the listener. */
    public void queryLastOutgoingCall() {
        // The call log is read on the thread pool; onPostExecute then runs on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return CallLog.Calls.getLastOutgoingCall(mContext);
                } catch (RuntimeException e) {
                    HwLog.w(TAG, false, "last outgoing call: " + e.getMessage());
                    // A failed read counts as having no last number, and the listener is still
                    // told false.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String number) {
                // The number is stored even after destroy; only the notification is skipped.
                mLastNumberDialed = number == null ? "" : number;
                if (!mDestroyed && mListener != null) {
                    mListener.onLastNumberDialedChanged(hasLastNumberDialed());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public SpeedDialerFragment.DialPadState getSpeedDialData(int key) {
        synchronized (mSpeedDials) {
            return mSpeedDials.get(key);
        }
    }

    public Collection<SpeedDialerFragment.DialPadState> getSpeedDialerValues() {
        synchronized (mSpeedDials) {
            // A copy, so callers can iterate it without the lock and are not affected by a reload.
            return new ArrayList<>(mSpeedDials.values());
        }
    }

    /** The carrier's preset number of the key, or null. */
    public String getSpeedDialPredefinedNumber(int key) {
        // Null when the map has no entry for the key.
        return MagicFeatureManager.getSpeedDialerMap().get(key);
    }

    /**
     * The number of a key from the speed_dial table: the phone row it points at, or the number
     * stored with it. Null when the key is not assigned.
     */
    public RoamingData loadSpeedDialNumber(int key) {
        Long dataId = null;
        String number = null;
        try (Cursor cursor = mContext.getContentResolver().query(
                ContactsAppDatabaseHelper.SpeedDialContract.CONTENT_URI, SPEED_DIAL_PROJECTION,
                "key_number = ?", new String[]{String.valueOf(key)}, null)) {
            // Only the first row found for the key is read.
            if (cursor != null && cursor.moveToFirst()) {
                // A null data id column means the key points at no phone row.
                dataId = cursor.isNull(1) ? null : cursor.getLong(1);
                number = cursor.getString(2);
            }
        }
        // Without a phone row the stored number is used, with no normalized form; a null or empty
        // stored number means the key is unassigned.
        if (dataId == null) {
            return TextUtils.isEmpty(number) ? null : new RoamingData(number, null);
        }
        // With a phone row, both the number and its normalized form come from the Phone table. If
        // that row no longer exists, the result is null and the stored number is not used.
        try (Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.NORMALIZED_NUMBER}, Phone._ID + " = ?",
                new String[]{String.valueOf(dataId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new RoamingData(cursor.getString(0), cursor.getString(1));
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, ContactsAppDatabaseHelper.SpeedDialContract.CONTENT_URI,
                SPEED_DIAL_PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        synchronized (mSpeedDials) {
            // Cleared first so that keys removed from the table vanish; a null cursor leaves the
            // map empty.
            mSpeedDials.clear();
            if (data == null) {
                return;
            }
            // Rewound before reading, in case the loader hands over a cursor that an earlier pass
            // has already moved.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // -1 stands for no phone row. If two rows share a key, the later one replaces the
                // earlier one in the map.
                long dataId = data.isNull(1) ? -1 : data.getLong(1);
                mSpeedDials.put(data.getInt(0), new SpeedDialerFragment.DialPadState(dataId, data.getString(2)));
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        synchronized (mSpeedDials) {
            // The loader's cursor is going away, so the data read from it is dropped.
            mSpeedDials.clear();
        }
    }
}
