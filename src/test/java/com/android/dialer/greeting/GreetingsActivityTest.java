/*
 * Tests the voicemail greetings picker against the greetings content provider. setUp inserts three
 * rows: Work (active) and Holiday for account box1, and one row for box2. The list for box1 should
 * therefore be "None" followed by two greetings. start() opens the screen as the dial pad does and
 * waits for those three rows. Each test picks a row, triggers back, and then polls
 * activeGreeting(), which reads the provider, until the saved state appears.
 */
package com.android.dialer.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.hihonor.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract.Greetings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class GreetingsActivityTest {
    private ContentResolver mResolver;
    /**
     * Holiday's row id, used both as the item id in clicks and to delete that row.
     */
    private long mHoliday;

    @Before
    public void setUp() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        insert("box1", "Work", 1);
        mHoliday = insert("box1", "Holiday", 0);
        // Belongs to another account, so it must not show up in box1's list.
        insert("box2", "Other box", 0);
    }

    private long insert(String account, String name, int active) {
        ContentValues values = new ContentValues();
        values.put(Greetings.PHONE_ACCOUNT_ID, account);
        values.put(Greetings.DISPLAY_NAME, name);
        values.put(Greetings.ACTIVE, active);
        // The insert returns the new row's URI, and its last path segment is the id; for example,
        // ".../3" gives 3.
        return Long.parseLong(mResolver.insert(Greetings.CONTENT_URI, values).getLastPathSegment());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s, and returns quietly on timeout,
        // leaving the caller's assertion to report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As the dial pad's menu starts it: VIEW of the greetings URI, in this app, with the account. */
    private GreetingsActivity start() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Greetings.CONTENT_URI).putExtra("phone_account_id", "box1")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that this intent resolves to GreetingsActivity, so the screen is reached the way
        // a real start would reach it.
        assertEquals(GreetingsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        GreetingsActivity activity = Phone.show(GreetingsActivity.class, intent).get();
        // Three entries: "None", Work and Holiday.
        waitFor(() -> list(activity) != null && list(activity).getCount() == 3);
        return activity;
    }

    private static ListView list(GreetingsActivity activity) {
        // The fragment tagged "GreetingsActivity" has a ListView as its root view.
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("GreetingsActivity").getView();
    }

    private String activeGreeting() {
        try (Cursor cursor = mResolver.query(Greetings.CONTENT_URI, new String[] {Greetings.DISPLAY_NAME},
                Greetings.PHONE_ACCOUNT_ID + " = ? AND " + Greetings.ACTIVE + " = 1", new String[] {"box1"}, null)) {
            // Returns null when box1 has no active greeting, which is what the "None" choice
            // should leave.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void withoutDataTheScreenFinishes() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("phone_account_id", "box1");
        // This intent carries the account but no greetings URI; the activity is expected to finish
        // while being set up.
        assertTrue(Robolectric.buildActivity(GreetingsActivity.class, intent).setup().get().isFinishing());
    }

    /** The account's greetings are listed after "None", its active one checked; a new pick is saved on back. */
    @Test
    public void selectingAGreetingRecordsTheChange() throws Exception {
        GreetingsActivity activity = start();
        ListView list = list(activity);
        assertEquals("None", list.getItemAtPosition(0));
        assertEquals("Work", list.getItemAtPosition(1));
        assertEquals("Holiday", list.getItemAtPosition(2));
        // Position 1 is Work, which setUp inserted as active.
        assertEquals(1, list.getCheckedItemPosition());

        // Picks Holiday at position 2 and passes its row id; nothing should be saved until back.
        list.performItemClick(null, 2, mHoliday);
        // Back, as the system hands it to the window's top back callback (the app opts in to them).
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback()
                .onBackInvoked();
        waitFor(() -> "Holiday".equals(activeGreeting()));

        assertEquals("Holiday", activeGreeting());
        assertEquals("Voicemail greeting changed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingNoneClearsTheActiveGreeting() throws Exception {
        GreetingsActivity activity = start();
        // Position 0 is "None", which has id 0.
        list(activity).performItemClick(null, 0, 0);
        // Calls the activity's back handler directly, instead of going through the window's
        // dispatcher as the test above does.
        activity.onBackInvokedCallback();
        waitFor(() -> activeGreeting() == null);

        assertNull(activeGreeting());
    }

    /** A picked greeting deleted meanwhile is no change: the active one stays checked, nothing is saved. */
    @Test
    public void noChangeWhenThePickedGreetingWasDeleted() throws Exception {
        GreetingsActivity activity = start();
        ListView list = list(activity);
        list.performItemClick(null, 2, mHoliday);
        // Removes the picked row from the provider while the screen is still open.
        mResolver.delete(Greetings.CONTENT_URI, "_id = ?", new String[] {String.valueOf(mHoliday)});
        // The list reloads from the provider, dropping from three entries to two.
        waitFor(() -> list.getCount() == 2);
        // After the reload, the check returns to Work, the greeting that is still active.
        assertEquals(1, list.getCheckedItemPosition());

        activity.onBackInvokedCallback();
        // A single idle is enough here, because the test expects nothing to be saved.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Work", activeGreeting());
        assertTrue(activity.isFinishing());
    }
}
