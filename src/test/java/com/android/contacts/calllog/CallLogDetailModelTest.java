/*
 * Checks how CallLogDetailModel loads and deletes a number's history, using five call rows. Each
 * load() clears mShown, asks the model for the calls of 5551234, and polls until the listener set
 * in setUp delivers an array. Only the incoming call at 1000 and the missed call written 555-1234
 * at 3000 match. A different number, a type 6 row and a row flagged deleted are all excluded. The
 * delete test checks both what the model returns and the provider's row count.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.detail.ShareState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class CallLogDetailModelTest {
    private Application mApp;
    private CallLogDetailModel mModel;
    private final AtomicReference<PhoneCallDetails[]> mShown = new AtomicReference<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Providers.register(mApp);
        // By date: 1000 is the matching incoming call, 3000 the same number in another notation,
        // 2000 another number, 4000 a type 6 call, and 5000 a row flagged deleted.
        insert("5551234", Calls.INCOMING_TYPE, 1000, 0);
        insert("555-1234", Calls.MISSED_TYPE, 3000, 0);
        insert("5559999", Calls.OUTGOING_TYPE, 2000, 0);
        insert("5551234", 6, 4000, 0);
        insert("5551234", Calls.OUTGOING_TYPE, 5000, 1);
        mModel = new CallLogDetailModel(mApp, new ShareState());
        // The listener reports the fragment as valid and stores each delivered array in mShown.
        mModel.setUpdateCallLogsListener(new ICallLogDetailModel.UpdateCallLogsListener() {
            @Override
            public boolean isCallLogDetailFragmentValid() {
                return true;
            }

            @Override
            public void onUpdateCallLogsCompleted(PhoneCallDetails[] details) {
                mShown.set(details);
            }
        });
    }

    private void insert(String number, int type, long date, int deleted) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        values.put(Calls.DATE, date);
        values.put(Calls.DURATION, 30);
        // The deleted column is written directly; 1 marks the row that the history must leave out.
        values.put("deleted", deleted);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 passes of 10 ms, about 20 s, draining the main looper each time; it does not
        // fail on a timeout, so the caller's asserts do.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int rows() {
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private PhoneCallDetails[] load() throws InterruptedException {
        // Cleared first so the wait only ends on this load's delivery; an array left from an
        // earlier load would end it at once.
        mShown.set(null);
        // The calls are asked for by a single number, with an empty map and null for the other two
        // arguments.
        mModel.updateCallLogs(Collections.singletonList("5551234"), new HashMap<>(), null);
        await(() -> mShown.get() != null);
        return mShown.get();
    }

    /** The calls of the number in any notation, newest first; other numbers, blocked (6) and deleted rows not. */
    @Test
    public void historyOfTheNumberNewestFirst() throws InterruptedException {
        PhoneCallDetails[] calls = load();

        assertEquals(2, calls.length);
        // 3000 before 1000: the newest call comes first.
        assertEquals(3000, calls[0].date);
        assertEquals(Calls.MISSED_TYPE, (int) calls[0].callTypes.first);
        assertEquals(1000, calls[1].date);
    }

    /** One entry goes, then all the rest that are shown; the others' calls stay. */
    @Test
    public void deletesOneThenAll() throws InterruptedException {
        PhoneCallDetails[] calls = load();

        // Deleting the newest shown entry takes the provider from 5 rows to 4.
        mModel.deleteSingleCallLog(calls[0], false);
        await(() -> rows() == 4);
        // a load can deliver twice (then with recordings), so the one before may still answer
        PhoneCallDetails[] left = load();
        // Reloads up to 50 more times until a single entry is left.
        for (int i = 0; i < 50 && left.length != 1; i++) {
            left = load();
        }
        assertEquals(1, left.length);

        // Deleting every shown entry, now just the one, leaves 3 rows: the other number, the type
        // 6 call and the row flagged deleted.
        mModel.deleteAllCallLogs(load(), false);
        await(() -> rows() == 3);
        assertEquals(3, rows());
    }
}
