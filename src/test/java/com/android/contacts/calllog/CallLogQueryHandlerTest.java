/*
 * Runs CallLogQueryHandler against five seeded call log rows and checks what it fetches and what
 * it marks read. Fetch results come back through the listener, whose onCallsFetched stores the
 * cursor in mFetched; awaitCalls polls that field while pumping the main looper.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class CallLogQueryHandlerTest {
    private Application mApp;
    /**
     * Null until the listener receives a cursor; JUnit builds a new test instance per test, so
     * each fetch starts from null.
     */
    private Cursor mFetched;

    private final CallLogQueryHandler.Listener mListener = new CallLogQueryHandler.Listener() {
        @Override
        public void onVoicemailStatusFetched(Cursor statusCursor) {
        }

        @Override
        public void onCallsFetched(Cursor combinedCursor) {
            mFetched = combinedCursor;
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Providers.register(mApp);
        // Dates set the order; 444 has deleted set to 1 and 555 has type 6, and neither appears in
        // a full fetch, which yields 222 (3000), 333 (2000), 111 (1000), newest first.
        insertCall("111", Calls.INCOMING_TYPE, 1000, 0);
        insertCall("222", Calls.MISSED_TYPE, 3000, 0);
        insertCall("333", Calls.OUTGOING_TYPE, 2000, 0);
        insertCall("444", Calls.MISSED_TYPE, 4000, 1);
        insertCall("555", 6, 5000, 0);
    }

    @Test
    public void allCallsNewestFirstWithoutDeletedOrHiddenRows() throws Exception {
        CallLogQueryHandler handler = new CallLogQueryHandler(mApp, mApp.getContentResolver(), mListener);
        // Filter mode 0 applies no call type filter, as the expected incoming, missed and outgoing
        // rows show.
        handler.setFilterMode(0);
        handler.fetchCalls(-1);
        assertEquals(List.of("222", "333", "111"), numbers(awaitCalls()));
    }

    @Test
    public void missedFilterKeepsOnlyMissedCalls() throws Exception {
        CallLogQueryHandler handler = new CallLogQueryHandler(mApp, mApp.getContentResolver(), mListener);
        // Both 222 and 444 are missed, but 444 is deleted, so only 222 remains.
        handler.setFilterMode(Calls.MISSED_TYPE);
        handler.fetchCalls(-1);
        assertEquals(List.of("222"), numbers(awaitCalls()));
    }

    @Test
    public void markMissedCallsAsReadTouchesOnlyMissedCalls() throws Exception {
        CallLogQueryHandler handler = new CallLogQueryHandler(mApp, mApp.getContentResolver(), mListener);
        handler.markMissedCallsAsRead();
        // All five rows start unread and two are missed (222 and 444), so marking them read leaves
        // 3: the deleted row is marked too, and type 6 stays unread. The loop polls up to 1000
        // times at 20 ms and stops once the count reaches 3.
        for (int i = 0; i < 1000 && unread() != 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, unread());
    }

    private void insertCall(String number, int type, long date, int deleted) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        values.put(Calls.DATE, date);
        values.put(Calls.IS_READ, 0);
        values.put("deleted", deleted);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    private int unread() {
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, null,
                Calls.IS_READ + " = 0", null, null)) {
            return cursor.getCount();
        }
    }

    private Cursor awaitCalls() throws InterruptedException {
        for (int i = 0; i < 1000 && mFetched == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(mFetched);
        return mFetched;
    }

    private static List<String> numbers(Cursor cursor) {
        List<String> numbers = new ArrayList<>();
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(CallLogQuery.NUMBER));
        }
        return numbers;
    }
}
