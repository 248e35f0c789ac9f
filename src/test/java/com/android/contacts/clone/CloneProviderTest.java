/*
 * Exercises the clone provider's backup and restore of card widget rows through ContentResolver
 * call, query and insert, with three providers registered. A backup exports each widget row with
 * its contact encoded in contact_data. A restore inserts that row on the target and relinks it to
 * the data id of the matching contact there. The restore here calls backup_start,
 * backup_recover_start, insert and backup_recover_complete in that order. insertContact is public
 * static and also serves the card widget tests to create a contact and get its phone data id.
 */
package com.android.contacts.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.android.contacts.hap.provider.ContactsAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class CloneProviderTest {
    private static final Uri CLONE_URI =
            Uri.parse("content://com.android.contacts.clone.CloneProvider/contacts_app/card_widget");
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // The helpers are process singletons holding the first test's context and database.
        ReflectionHelpers.setStaticField(CloneDBOperateHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ContactsAppDatabaseHelper.class, "sInstance", null);
        // Each provider is registered under its authority, and CLONE_URI's authority matches the
        // third.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsAppProvider.class, ContactsAppDatabaseHelper.AUTHORITY);
        Robolectric.setupContentProvider(CloneProvider.class, "com.android.contacts.clone.CloneProvider");
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    public static long insertContact(ContentResolver resolver, String name, String number) throws Exception {
        // One batch. Op 0 inserts the raw contact with no account; ops 1 and 2 insert name and
        // phone rows whose RAW_CONTACT_ID is the id produced by op 0.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).build());
        // Results keep the order of the ops, so index 2 is the phone row's URI, and the returned
        // value is that data row's id, not the raw contact's.
        return ContentUris.parseId(resolver.applyBatch(ContactsContract.AUTHORITY, ops)[2].uri);
    }

    /**
     * One card of widget 7 at index 1 pointing at the given data id.
     */
    private ContentValues widgetRow(long dataId) {
        ContentValues values = new ContentValues();
        values.put("card_index_key", 1);
        values.put("widget_id", 7);
        values.put("data_id", dataId);
        values.put("card_type", 2);
        values.put("card_info_type", 1);
        return values;
    }

    @Test
    public void backupCarriesTheContactAndRestoreRelinksIt() throws Exception {
        long oldDataId = insertContact(mResolver, "Ann", "123");
        mResolver.insert(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, widgetRow(oldDataId));

        // The third argument names the phase; a query during backup returns the format version and
        // the list of URIs to export.
        Bundle query = mResolver.call(CLONE_URI, "backup_query", "backup", null);
        assertEquals(1, query.getInt("version"));
        assertEquals(CLONE_URI.toString(), query.getStringArrayList("uri_list").get(0));
        ContentValues backedUp = new ContentValues();
        try (Cursor cursor = mResolver.query(CLONE_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            // Copies the exported row column by column so it can be inserted back unchanged during
            // restore.
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, backedUp);
        }
        // Pins the exact encoding of the contact in the export, so any change to that format fails
        // here.
        assertEquals("Ann_2r6tu8dv0u-123", backedUp.getAsString("contact_data"));

        // The new phone: the same contact under another data id, and a widget row of its own.
        mResolver.delete(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, null, null);
        // Inserting Bob first shifts the ids, so the second Ann gets a different phone data id
        // than before, as the next assertion confirms.
        insertContact(mResolver, "Bob", "456");
        long newDataId = insertContact(mResolver, "Ann", "123");
        assertNotEquals(oldDataId, newDataId);
        // A local card with data id 99, present before restore, so the result shows the restored
        // row is added beside it rather than replacing it.
        mResolver.insert(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, widgetRow(99));
        assertTrue(mResolver.call(CLONE_URI, "backup_start", "restore", null).containsKey("ability_info"));
        // An empty Bundle is passed as extras, and recovery goes on only because the answer
        // carries permit true.
        assertTrue(mResolver.call(CLONE_URI, "backup_recover_start", "restore", new Bundle()).getBoolean("permit"));
        // Inserting the exported values is the restore itself.
        mResolver.insert(CLONE_URI, backedUp);
        mResolver.call(CLONE_URI, "backup_recover_complete", "restore", null);

        try (Cursor cursor = mResolver.query(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                new String[]{"data_id", "contact_data"}, null, null, "_id")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            // After recovery the local row's contact_data reads oldData and the restored one
            // cloneData. The restored row's data id now points at Ann's new phone row.
            assertEquals("oldData", cursor.getString(1));
            cursor.moveToNext();
            assertEquals(newDataId, cursor.getLong(0));
            assertEquals("cloneData", cursor.getString(1));
        }
    }

    @Test
    public void backupOfferedOnlyToPhonesThatTakeFullClones() {
        // A target phone reporting version "0" in its ability info.
        Bundle old = new Bundle();
        old.putString("version", "0");
        Bundle start = new Bundle();
        start.putBundle("new_phone_ability_info", old);
        mResolver.call(CLONE_URI, "backup_start", "backup", start);
        // With that target, the backup query returns an empty Bundle, so nothing is offered.
        assertTrue(mResolver.call(CLONE_URI, "backup_query", "backup", null).isEmpty());
        mResolver.call(CLONE_URI, "backup_complete", "backup", null);
        // After backup_complete the query offers version 1 again.
        assertEquals(1, mResolver.call(CLONE_URI, "backup_query", "backup", null).getInt("version"));
        // Unknown method names return an empty Bundle instead of failing.
        assertTrue(mResolver.call(CLONE_URI, "unknown", "backup", null).isEmpty());
    }
}
