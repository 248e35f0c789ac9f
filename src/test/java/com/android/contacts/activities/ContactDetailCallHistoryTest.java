/*
 * Tests of the call history rows on a contact's detail page, run under Robolectric against the
 * stub providers that setUp registers. Each test first inserts calls from 5553333 through
 * insertCall. openContact then adds a raw contact with that same number, opens its detail activity
 * and waits until the history shows the expected rows. The tests act on one row's view, through
 * its context menu, its RTT transcript button or a plain click. They then check the call log
 * provider, the intent that was started or which of the row's panels are visible.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.view.MenuItem;
import android.view.View;

import com.android.contacts.calllog.CallLogDetailItemDelegate;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.Providers;
import stubs.RttTranscriptProvider;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.count;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.rows;
import static com.android.contacts.detail.DetailTestData.waitUntil;

/** The rows of a contact's call history on its detail page. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailCallHistoryTest {
    /**
     * Calls are inserted and queried through this application's content resolver, so the helpers
     * and the assertions read the same providers.
     */
    private Application mApp;

    /**
     * The permissions are granted and the stub providers are registered before any test inserts a
     * row or starts an activity.
     */
    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        Providers.register(mApp);
    }

    /**
     * Shorthand that records the call as incoming.
     */
    private void insertCall(long date, int features) {
        insertCall(date, features, Calls.INCOMING_TYPE);
    }

    /**
     * Each call lasts 30 seconds and comes from 5553333. The date is the only value that differs
     * between the calls of a test, so the tests use it to tell one call from another.
     */
    private void insertCall(long date, int features, int type) {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5553333");
        call.put(Calls.TYPE, type);
        call.put(Calls.DATE, date);
        call.put(Calls.DURATION, 30);
        call.put(Calls.FEATURES, features);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
    }

    /**
     * The contact "Cy" shares the calls' number. The wait uses >= calls, so a history that shows
     * more rows than expected still ends the wait instead of stalling it.
     */
    private Activity openContact(int calls) throws InterruptedException {
        long contactId = contactIdOf(insertRawContact("Cy", "5553333"));
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        // The history rows can fill in after setup returns, so reading them before this wait could
        // see fewer rows.
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() >= calls);
        return activity;
    }

    /** Deleting one call of the history, from its row's menu, deletes just that call. */
    @Test
    public void deletingOneRowDeletesJustThatCall() throws Exception {
        // There are two calls, dated 1000 and 2000, and the history is expected to list the 2000
        // call first.
        insertCall(1000L, 0);
        insertCall(2000L, 0);
        Activity activity = openContact(2);

        // newest first: the second row is the older call
        View older = rows(activity, CallLogDetailItemDelegate.class).get(1).itemView;
        // A real context menu is built from the row, and the item whose title matches the delete
        // string is picked. If several items match, the loop keeps the last one.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        older.createContextMenu(menu);
        MenuItem delete = null;
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(R.string.str_delete_call_log_entry).contentEquals(menu.getItem(i).getTitle())) {
                delete = menu.getItem(i);
            }
        }
        // Fires the delete item as if it had been tapped.
        menu.performItemAction(delete, 0);
        // Waits until the provider holds exactly one call before reading it back.
        waitUntil(() -> count(Calls.CONTENT_URI, null) == 1);

        // The surviving call must be dated 2000, which proves that the older call, at row index 1,
        // was the one deleted.
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls.DATE},
                null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(2000L, cursor.getLong(0));
        }
        // The page must also drop the deleted row once the provider has changed.
        waitUntil(() -> rows(activity, CallLogDetailItemDelegate.class).size() == 1);
        assertEquals(1, rows(activity, CallLogDetailItemDelegate.class).size());
    }

    /** The transcript button of an RTT call opens the call's transcript. */
    @Test
    public void rttButtonOpensTheTranscript() throws Exception {
        // Registers the transcript stub provider under its authority, so the insert below has a
        // provider to reach.
        Robolectric.setupContentProvider(RttTranscriptProvider.class, RttTranscriptProvider.AUTHORITY);
        ContentValues transcript = new ContentValues();
        // The transcript id "3000" matches the call's date of 3000, and the started intent is
        // checked below for 3000 as a long extra.
        transcript.put("rtt_transcript_id", "3000");
        mApp.getContentResolver().insert(CallLogDetailItemDelegate.RTT_TRANSCRIPT_URI, transcript);
        // The FEATURES_RTT flag marks the call as an RTT call, and the test expects the transcript
        // button on the row to be visible for it.
        insertCall(3000L, Calls.FEATURES_RTT);
        Activity activity = openContact(1);

        List<CallLogDetailItemDelegate> calls = rows(activity, CallLogDetailItemDelegate.class);
        View button = calls.get(0).itemView.findViewById(R.id.rtt_call_info_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        // The click must start RttCallLogActivity and pass the call's number and the transcript id
        // as extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RttCallLogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5553333", started.getStringExtra("number"));
        assertEquals(3000L, started.getLongExtra("rtt_transcript_id", 0));
    }

    /** Tapping a voicemail of the history opens its playback panel. */
    @Test
    public void tappingAVoicemailOpensItsPlayback() throws Exception {
        // The call type is given explicitly, because the two-argument helper would record the call
        // as incoming.
        insertCall(4000L, 0, Calls.VOICEMAIL_TYPE);
        Activity activity = openContact(1);

        View row = rows(activity, CallLogDetailItemDelegate.class).get(0).itemView;
        // After the click, the row's actions area and its voicemail playback layout must both be
        // visible.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.call_log_entry_actions).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.voicemail_playback_layout).getVisibility());
    }
}
