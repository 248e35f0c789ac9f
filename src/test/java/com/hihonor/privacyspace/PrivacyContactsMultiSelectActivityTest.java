/*
 * Drives the whole move from the multi-select screen. The activity opens with exchange type 1, and
 * its fragment lists the two contacts from setUp. The test picks the first row, confirms in the
 * dialog, then does the system's part: it builds the service from the started intent and connects
 * it. It then waits for the activity to finish and checks the result code, the SUCCESS_NUM extra,
 * and that the picked contact's id is gone while the total stays at two.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsMultiSelectActivityTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        resolver = app.getContentResolver();
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
        insertContact("Ada Lovelace");
        insertContact("Grace Hopper");
    }

    /**
     * Inserts a raw contact with only a name row; contacts() expects each one to appear as one
     * aggregate contact.
     */
    private void insertContact(String name) {
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_NAME);
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * Counts aggregate contacts, so a move that copies a contact and deletes the original leaves
     * this at two.
     */
    private int contacts() {
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void movesThePickedContactAndReportsHowManyMoved() throws Exception {
        Intent intent = new Intent(app, PrivacyContactsMultiSelectActivity.class).putExtra("contactExchangeType", 1);
        PrivacyContactsMultiSelectActivity activity =
                Robolectric.buildActivity(PrivacyContactsMultiSelectActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by the tag the activity uses when adding it.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("MULTI_FRAGMENT_FOR_PRIVACY_CONTACTS_EXCHANGE");
        assertTrue(fragment instanceof PrivacyContactsMultiSelectFragment);
        RecyclerView list = fragment.getView().findViewById(R.id.contact_list);
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        Cursor shown = ((ContactEntryRecyclerAdapter) list.getAdapter()).getCursor();
        shown.moveToPosition(0);
        // Column 0 of the adapter's cursor is read as the contact id and later matched against
        // Contacts._ID.
        long picked = shown.getLong(0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Choosing the operation item opens a confirmation dialog; only its positive button leads
        // to the service bind.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_operation));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The system binds the service with the fragment's intent (its messenger, ids and type).
        Intent bind = shadowOf(app).getNextStartedService();
        // The bind intent is recorded as a started service, and its component is checked before
        // the intent is used to build the service.
        assertEquals(PrivacyContactsExchangeService.class.getName(), bind.getComponent().getClassName());
        PrivacyContactsExchangeService service =
                Robolectric.buildService(PrivacyContactsExchangeService.class, bind).create().get();
        // The fragment's connection is the only one recorded; passing it the binder is what lets
        // the fragment drive the service.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceConnected(bind.getComponent(), service.onBind(bind));
        // Polls for up to 20 s until the activity finishes, idling the main looper so the
        // service's messages reach the fragment.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        // SUCCESS_NUM of 1 matches the single picked contact.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("SUCCESS_NUM", -1));
        // Still two contacts, because the picked one was copied under a new id and its original
        // removed.
        assertEquals(2, contacts());
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, null, Contacts._ID + "=?",
                new String[]{String.valueOf(picked)}, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
