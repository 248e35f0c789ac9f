/*
 * Checks the screen that lists the raw contacts joined into one contact. setUp installs the stub
 * contacts provider and inserts two contacts with a helper from the clone tests. It resolves each
 * returned data id to its raw contact id and forces the two together with a keep-together
 * aggregation exception. The test opens the activity on the combined contact. It then splits the
 * pair with keep-separate and calls onServiceCompleted so the screen reloads.
 */
package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.ListView;

import com.android.contacts.clone.CloneProviderTest;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ViewJoinContactsActivityTest {
    private ContentResolver mResolver;
    /**
     * Raw contact ids of the two inserted contacts; join always passes them as the pair.
     */
    private long mRaw1;
    private long mRaw2;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        mRaw1 = rawContactOf(CloneProviderTest.insertContact(mResolver, "Ann", "111"));
        mRaw2 = rawContactOf(CloneProviderTest.insertContact(mResolver, "Ann Lee", "222"));
        join(AggregationExceptions.TYPE_KEEP_TOGETHER);
    }

    /**
     * Queries the single data row by id and returns column 0, its raw contact id. The id comes
     * straight from an insert, so moveToFirst is expected to find the row.
     */
    private long rawContactOf(long dataId) {
        try (Cursor cursor = mResolver.query(ContentUris.withAppendedId(Data.CONTENT_URI, dataId),
                new String[] {Data.RAW_CONTACT_ID, Data.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Writes an aggregation exception for mRaw1 and mRaw2 through an update on the exceptions URI.
     * TYPE_KEEP_TOGETHER merges them into one contact and TYPE_KEEP_SEPARATE splits them apart.
     */
    private void join(int type) {
        ContentValues values = new ContentValues();
        values.put(AggregationExceptions.TYPE, type);
        values.put(AggregationExceptions.RAW_CONTACT_ID1, mRaw1);
        values.put(AggregationExceptions.RAW_CONTACT_ID2, mRaw2);
        mResolver.update(AggregationExceptions.CONTENT_URI, values, null, null);
    }

    @Test
    public void listsTheJoinedContactsAndReloadsWhenTheSaveServiceIsDone() {
        long contactId;
        // Looks up the contact id of the first raw contact. After the keep-together join, both raw
        // contacts share this id, so the view intent covers both.
        try (Cursor cursor = mResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts.CONTACT_ID}, ContactsContract.RawContacts._ID + "=" + mRaw1,
                null, null)) {
            cursor.moveToFirst();
            contactId = cursor.getLong(0);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
        ViewJoinContactsActivity activity = Robolectric.buildActivity(ViewJoinContactsActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.join_fragment);
        // Two rows, one for each joined raw contact.
        assertEquals(2, list.getAdapter().getCount());

        join(AggregationExceptions.TYPE_KEEP_SEPARATE);
        // onServiceCompleted makes the screen reload. After the keep-separate split, only one raw
        // contact is left under the contact id, so the adapter drops to 1.
        activity.onServiceCompleted(new Intent());
        assertEquals(1, list.getAdapter().getCount());
    }
}
