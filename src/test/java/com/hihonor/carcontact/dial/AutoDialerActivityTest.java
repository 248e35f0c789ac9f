/*
 * Robolectric tests drive the car dialer activity on the pages at indexes 0, 1 and 2, chosen by
 * the "currentPageIndex" extra: the call log, the contacts and the dial pad. Each test first
 * writes what it needs into the call-log or contacts provider. It then starts the activity through
 * start.Phone.show and runs the main looper until the activity's queries and delayed lookups have
 * reached the views. Each list exists as a light copy and a dark copy, so the tests read whichever
 * one is shown. start.Phone.setUp is given the application before every test.
 */
package com.hihonor.carcontact.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ListView;

import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoDialerActivityTest {
    /**
     * The Robolectric application, used for every provider insert, for building the start intent
     * and for reading started activities.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        start.Phone.setUp(mApp);
    }

    /**
     * Starts the activity on the page given as the "currentPageIndex" extra. It then runs 20
     * rounds of a main-looper idle and a 20 ms real sleep, about 400 ms in all. idle runs only
     * tasks already due and does not move the looper clock, so delayed tasks are not reached here;
     * the sleeps give background queries time to post their results.
     */
    private AutoDialerActivity start(int page) throws InterruptedException {
        Intent intent = new Intent(mApp, AutoDialerActivity.class).putExtra("currentPageIndex", page);
        AutoDialerActivity activity = start.Phone.show(AutoDialerActivity.class, intent).get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** A call from the number, then the car dialer's call-log tab (light or dark list). */
    private ListView showCallLogWithACallFrom(String number) throws InterruptedException {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, Calls.INCOMING_TYPE);
        values.put(Calls.DATE, System.currentTimeMillis());
        // The call is inserted before the activity starts, so the first call-log query already
        // finds it.
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
        AutoDialerActivity activity = start(0);
        ListView light = activity.findViewById(R.id.call_log_list_light);
        // Only one of the two lists is visible, and isShown picks it; the dark list is returned
        // without any visibility check.
        return light.isShown() ? light : activity.findViewById(R.id.call_log_list_dark);
    }

    @Test
    public void callLogTabListsTheCalls() throws Exception {
        ListView list = showCallLogWithACallFrom("5551234");
        // Exactly one row, matching the single call inserted.
        assertEquals(1, list.getAdapter().getCount());
        // The adapter hands out its rows as a Cursor already moved to that position, so the number
        // column is read straight from it.
        Cursor row = (Cursor) list.getAdapter().getItem(0);
        assertEquals("5551234", row.getString(row.getColumnIndexOrThrow(Calls.NUMBER)));
    }

    /** A call from a "+" number shows the name of the contact that has the number. */
    @Test
    public void callLogTabNamesThePlusNumbersContact() throws Exception {
        // CloneProviderTest's helper adds a contact named Alice with the same "+" number that the
        // call will come from.
        com.android.contacts.clone.CloneProviderTest.insertContact(mApp.getContentResolver(), "Alice", "+15550101");
        ListView list = showCallLogWithACallFrom("+15550101");
        String name = "";
        // Polls up to 500 rounds. Each round sleeps 20 ms, moves the looper clock 100 ms so the
        // delayed lookup can run, then lays the list out so its first row is bound and its name
        // can be read. The loop stops as soon as the name is Alice. If the time runs out, the
        // assertion reports the last text read, which is empty at the start.
        for (int i = 0; i < 500 && !"Alice".equals(name); i++) {
            Thread.sleep(20);
            // the rows look their numbers up 300 ms after they are shown
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // getChildAt returns rows only after a layout pass, so the list is measured and laid
            // out within fixed bounds of 1000 by 2000.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            name = ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.hi_car_name)).getText().toString();
        }
        assertEquals("Alice", name);
    }

    @Test
    public void typedDigitsAreCalledWithTheCallButton() throws Exception {
        // Page 2 holds the digit keys and the call button.
        AutoDialerActivity activity = start(2);
        activity.findViewById(R.id.one).performClick();
        activity.findViewById(R.id.two).performClick();
        activity.findViewById(R.id.three).performClick();
        activity.findViewById(R.id.dialButton).performClick();
        // Runs any work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(call);
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // stripSeparators removes any spacing the pad puts into the number, so "123" matches
        // however it was formatted.
        assertEquals("123", PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart()));
    }
    /** With no digits, the call button fills in the last number called out, not a later caller's. */
    @Test
    public void callButtonFillsInTheLastOutgoingNumber() throws Exception {
        // The outgoing call is 60 000 ms older than the incoming one. Picking the newest call of
        // any type would give 5550222; only the newest outgoing call gives 5550111.
        long now = System.currentTimeMillis();
        ContentValues out = new ContentValues();
        out.put(Calls.NUMBER, "5550111");
        out.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        out.put(Calls.DATE, now - 60_000);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, out);
        ContentValues in = new ContentValues();
        in.put(Calls.NUMBER, "5550222");
        in.put(Calls.TYPE, Calls.INCOMING_TYPE);
        in.put(Calls.DATE, now);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, in);

        AutoDialerActivity activity = start(2);
        // 50 rounds of 100 ms move the looper clock 5 s, well past the 500 ms delay, and the 20 ms
        // sleeps give the lookup time to post back.
        for (int i = 0; i < 50; i++) {
            // the last number is looked up 500 ms after the pad shows
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The digit field is empty here, so the click fills in the number, and the test reads the
        // field.
        activity.findViewById(R.id.dialButton).performClick();
        android.widget.TextView digits = activity.findViewById(R.id.digits);
        assertEquals("5550111", PhoneNumberUtils.stripSeparators(digits.getText().toString()));
    }

    @Test
    public void contactsTabListsTheContacts() throws Exception {
        com.android.contacts.clone.CloneProviderTest.insertContact(mApp.getContentResolver(), "Bea", "5550001");

        // Page 1 is the contacts tab.
        AutoDialerActivity activity = start(1);
        ListView light = activity.findViewById(R.id.contact_list_light);
        ListView list = light.isShown() ? light : activity.findViewById(R.id.contact_list_dark);
        // One row for the one contact inserted.
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        android.widget.TextView name = list.getChildAt(0).findViewById(R.id.contact_name);
        assertEquals("Bea", name.getText().toString());
    }

    /** The contacts tab's letter search: typed letters find the contacts whose name they start or abbreviate. */
    @Test
    public void contactsSearchByLettersFindsTheContactsTypedFor() throws Exception {
        // Both names start with B, but only "Bea Lee" continues with an L word, so typing b then l
        // must leave one result.
        com.android.contacts.clone.CloneProviderTest.insertContact(mApp.getContentResolver(), "Bea Lee", "5550001");
        com.android.contacts.clone.CloneProviderTest.insertContact(mApp.getContentResolver(), "Bob Ray", "5550002");

        AutoDialerActivity activity = start(1);
        activity.findViewById(R.id.search_view).performClick();
        View gotIt = activity.findViewById(R.id.search_guide_got_it);
        // The search guide may or may not appear; its button is clicked only when the guide is
        // there and showing.
        if (gotIt != null && gotIt.isShown()) {
            gotIt.performClick();
        }
        activity.findViewById(R.id.alpha_b).performClick();
        activity.findViewById(R.id.alpha_l).performClick();
        activity.findViewById(R.id.go_search).performClick();
        ListView light = activity.findViewById(R.id.contact_search_result_list_light);
        ListView results = light.isShown() ? light : activity.findViewById(R.id.contact_search_result_list_dark);
        // Polls up to 100 rounds, about 2 s of sleeps. The adapter can still be null, or empty,
        // before the first search result arrives.
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.getAdapter().getCount());
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        // Runs whatever binding posted to the looper before the first row's name is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView name = results.getChildAt(0).findViewById(R.id.contact_name);
        assertEquals("Bea Lee", name.getText().toString());
    }
}
