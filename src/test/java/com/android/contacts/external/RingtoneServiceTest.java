/*
 * Exercises the ringtone AIDL service against the contacts provider registered in setUp. The
 * service is created in process and its binder is wrapped as an IRingtoneService. Each test
 * inserts a contact or a group, calls setRingtone, and reads the stored column back through a
 * polling helper. The cases cover a contact, a group, a group that follows the system ringtone,
 * and a caller without WRITE_CONTACTS.
 */
package com.android.contacts.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Groups;

import com.android.contacts.clone.CloneProviderTest;
import com.hihonor.contacts.ringtone.service.IRingtoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class RingtoneServiceTest {
    /**
     * An external-media audio URI used as the ringtone value; the tests compare the stored column
     * with its toString().
     */
    private static final Uri RINGTONE = Uri.parse("content://media/external/audio/media/5");
    private IRingtoneService mService;

    @Before
    public void setUp() {
        // Registers the ContactsProvider class under the contacts authority, so the service's
        // writes and the tests' queries reach the same provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        RingtoneService service = Robolectric.buildService(RingtoneService.class).create().get();
        // asInterface finds the local implementation inside the returned binder, so setRingtone
        // runs in process without a real IPC hop.
        mService = IRingtoneService.Stub.asInterface(service.onBind(new Intent()));
    }

    /**
     * Polls up to 100 times with a 20 ms pause between tries, about 2 seconds in all, and returns
     * the first non-null value. On the last try it returns whatever is stored, null included, so a
     * column that is never written yields null instead of a timeout failure. The trailing return
     * null is unreachable in practice, because the i == 99 check returns first.
     */
    private String readColumn(Uri uri, String column) throws InterruptedException {
        // The ringtone is written on a background task; wait for it.
        for (int i = 0; i < 100; i++) {
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{column}, null, null, null)) {
                cursor.moveToFirst();
                if (cursor.getString(0) != null || i == 99) {
                    return cursor.getString(0);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * CloneProviderTest's helper returns a data row id, not a contact id. The aggregate id is
     * looked up through that row's CONTACT_ID to build the Contacts URI that setRingtone is given.
     */
    private Uri insertContact() throws Exception {
        long dataId = CloneProviderTest.insertContact(RuntimeEnvironment.getApplication().getContentResolver(),
                "Ann", "123");
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId),
                new String[]{ContactsContract.Data.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(0));
        }
    }

    /**
     * Inserts a group with only a title and returns the row URI that the insert returns.
     */
    private static Uri insertGroup() {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, "Family");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Groups.CONTENT_URI, values);
    }

    @Test
    public void setRingtoneWritesTheContactsRingtone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Uri contact = insertContact();
        mService.setRingtone(RINGTONE, contact, "detail", false);
        assertEquals(RINGTONE.toString(), readColumn(contact, Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void setRingtoneWritesTheGroupsRingtone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Uri group = insertGroup();
        mService.setRingtone(RINGTONE, group, "group", false);
        // The group's ringtone is read from a column named by the literal "ringtone".
        assertEquals(RINGTONE.toString(), readColumn(group, "ringtone"));
    }

    @Test
    public void groupFollowingTheSystemRingtoneStoresNoRingtoneOfItsOwn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Uri group = insertGroup();
        mService.setRingtone(null, group, "group", true);
        // With a null URI and the last flag true, the test expects an empty string rather than
        // null in the group's column. readColumn stops polling as soon as that non-null value
        // appears.
        assertEquals("", readColumn(group, "ringtone"));
    }

    @Test
    public void callerWithoutWriteContactsIsRefused() throws Exception {
        Uri contact = insertContact();
        mService.setRingtone(RINGTONE, contact, "detail", false);
        assertNull(readColumn(contact, Contacts.CUSTOM_RINGTONE));
    }
}
