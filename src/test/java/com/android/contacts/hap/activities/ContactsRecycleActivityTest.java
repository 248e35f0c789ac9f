/*
 * Robolectric tests for the contacts recycle screen. Contacts are inserted and deleted through the
 * registered stub providers, then the activity is built and polled until its asynchronous list
 * settles. setUp grants contact and phone permissions and registers the providers before each
 * test. The static helpers insertContact and waitFor are also called from other activity tests in
 * this package. One test deletes a contact, restores it with select-all then restore, and checks
 * that the recycle URI is empty afterwards. The other test checks the empty-state text when
 * nothing was deleted.
 */
package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class ContactsRecycleActivityTest {
    /**
     * Content URI with a recycle path under the contacts authority. After a restore it is queried
     * to check that no rows are left.
     */
    static final Uri RECYCLE = ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build();
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and providers registered before any activity is built, so the
        // screen under test can read and write contacts.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG);
        Providers.register(app);
        mResolver = app.getContentResolver();
    }

    /**
     * Inserts an empty raw contact, then a structured-name data row pointing at it, and returns
     * the raw contact id parsed from the insert URI. Callers delete or star contacts by that id.
     */
    static long insertContact(ContentResolver resolver, String name) {
        Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long rawId = ContentUris.parseId(raw);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        return rawId;
    }

    /**
     * Polls the condition and drains the main looper between checks, so posted work and loader
     * callbacks run. It fails with "timed out" once about ten seconds (10_000_000_000 ns) have
     * passed. The 20 ms sleep gives background threads time to progress.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; polling then carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private int count(Uri uri, String selection) {
        // Returns the number of rows matching the selection; try-with-resources closes the cursor.
        try (Cursor cursor = mResolver.query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listsDeletedContactAndRestoresIt() {
        long rawId = insertContact(mResolver, "Alice Liddell");
        insertContact(mResolver, "Bob Builder");
        // Deletes Alice's raw contact. With two contacts inserted and one deleted, only Bob still
        // has deleted = 0, which the next assertion checks.
        mResolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId), null, null);
        assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI, "deleted = 0"));

        ContactsRecycleActivity activity = Robolectric.buildActivity(ContactsRecycleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_list);
        // Waits for both the adapter count and the laid-out child count to reach 1, because
        // getChildAt(0) below needs a bound view and not just data.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.list_item);
        assertEquals("Alice Liddell", name.getText().toString());

        // The long click enters selection mode. The options menu must exist before the select-all
        // and restore items are handled.
        list.getChildAt(0).performLongClick();
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_selectall));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.contact_menu_recycle_restore));

        // The toast marks the restore as finished. After it, both contacts are undeleted and the
        // recycle URI returns no rows.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, count(ContactsContract.RawContacts.CONTENT_URI, "deleted = 0"));
        assertEquals(0, count(RECYCLE, null));
    }

    @Test
    public void emptyRecycleBinShowsTheEmptyText() {
        ContactsRecycleActivity activity = Robolectric.buildActivity(ContactsRecycleActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.list_empty);
        // The empty text is set asynchronously, so this waits until it is non-empty before
        // comparing it with the string resource.
        waitFor(() -> empty.getText().length() > 0);
        assertEquals(activity.getString(R.string.no_recently_deleted_contacts), empty.getText().toString());
    }
}
