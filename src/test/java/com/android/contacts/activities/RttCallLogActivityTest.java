/*
 * Checks the RTT call-log screen against one transcript that is placed in the content provider
 * before each test. setUp stores a serialized two-message transcript under TRANSCRIPT_ID. start()
 * opens RttCallLogActivity with that id, a display name, a number and a row index. One test polls
 * until the list holds both messages, then checks who each message is attributed to. The other
 * confirms the delete dialog and checks the activity's result and the emptied provider.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.calllog.CallLogDetailItemDelegate;
import com.android.dialer.rtt.RttTranscript;
import com.android.dialer.rtt.RttTranscriptMessage;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.Providers;
import stubs.RttTranscriptProvider;

@RunWith(RobolectricTestRunner.class)
public class RttCallLogActivityTest {
    /**
     * Used as the transcript's key and as the first message's timestamp; the second message is
     * stamped 1000 ms later.
     */
    private static final long TRANSCRIPT_ID = 1700000000000L;

    @Before
    public void setUp() {
        // The providers are registered and the transcript provider set up before the insert at the
        // end of setUp, which goes through the resolver to RTT_TRANSCRIPT_URI.
        Providers.register(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(RttTranscriptProvider.class, RttTranscriptProvider.AUTHORITY);
        RttTranscript transcript = RttTranscript.newBuilder().setId("t").setNumber("5551234")
                .setTimestamp(TRANSCRIPT_ID)
                .addMessages(RttTranscriptMessage.newBuilder().setContent("Hello?").setIsRemote(true)
                        .setTimestamp(TRANSCRIPT_ID).setIsFinished(true))
                .addMessages(RttTranscriptMessage.newBuilder().setContent("Hi Ann").setIsRemote(false)
                        .setTimestamp(TRANSCRIPT_ID + 1000).setIsFinished(true))
                .build();
        ContentValues values = new ContentValues();
        // The key is stored as text here but sent as a long extra in start(); both come from
        // TRANSCRIPT_ID.
        values.put("rtt_transcript_id", String.valueOf(TRANSCRIPT_ID));
        // The whole transcript, both messages included, is stored as its serialized bytes.
        values.put("transcript_data", transcript.toByteArray());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CallLogDetailItemDelegate.RTT_TRANSCRIPT_URI, values);
    }

    private ActivityController<RttCallLogActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RttCallLogActivity.class)
                .putExtra("displayName", "Ann Lee").putExtra("number", "5551234")
                .putExtra("rtt_transcript_id", TRANSCRIPT_ID).putExtra("index", 3);
        ActivityController<RttCallLogActivity> controller = Robolectric.buildActivity(RttCallLogActivity.class, intent)
                .setup();
        // Drains work posted to the main looper while the activity was set up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The screen of an RTT call shows its messages, who said them, under the caller's name. */
    @Test
    public void showsTheTranscriptOfTheCall() throws Exception {
        RttCallLogActivity activity = start().get();
        // Polls up to 500 times, sleeping 20 ms and draining the main looper on each pass, until
        // the adapter reports both messages; there is no assert inside the loop, so a timeout
        // surfaces in the checks below.
        for (int i = 0; i < 500 && ((RecyclerView) activity.findViewById(R.id.rtt_list)).getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.rtt_list);
        // Forcing measure and layout makes the RecyclerView create its child views; without this,
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals("Ann Lee", activity.getTitle().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hello?", ((TextView) list.getChildAt(0).findViewById(R.id.rttcall_text)).getText().toString());
        // The remote message is labelled with the displayName extra, the local one with "Me".
        assertEquals("Ann Lee", ((TextView) list.getChildAt(0).findViewById(R.id.rttcall_name)).getText().toString());
        assertEquals("Me", ((TextView) list.getChildAt(1).findViewById(R.id.rttcall_name)).getText().toString());
    }

    /** Deleting asks first, then removes the transcript and tells the caller which row went. */
    @Test
    public void deleteRemovesTheTranscriptAndReturnsTheRow() throws Exception {
        RttCallLogActivity activity = start().get();
        // The delete menu item only opens a confirmation dialog; the delete runs when its positive
        // button is clicked.
        shadowOf(activity).clickMenuItem(R.id.rtt_call_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to about 10 s for the activity to finish once the delete has gone through.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // refresh_index echoes the index extra, 3, passed in start().
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("refresh_index", -1));
        try (Cursor cursor = activity.getContentResolver().query(CallLogDetailItemDelegate.RTT_TRANSCRIPT_URI,
                null, null, null, null)) {
            // The single transcript inserted in setUp must be gone from the provider.
            assertEquals(0, cursor.getCount());
        }
    }
}
