/*
 * Checks that CallLogUpdater.queryContactInfo writes a looked-up contact back into the call log.
 * With a contact whose phone number matches, the call row gets that contact's cached name and a
 * contacts lookup URI; with no matching contact its cached name stays null. insertContact builds
 * the contact as a raw contact plus a name data row and a phone data row.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class CallLogUpdaterTest {
    @Test
    public void lookupWritesTheContactNameBackToTheCallLog() {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        insertContact(app, "Ann Lee", "5551234");
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5551234");
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        call.put(Calls.DATE, 1000L);
        app.getContentResolver().insert(Calls.CONTENT_URI, call);

        ContactInfo callLogInfo = new ContactInfo();
        callLogInfo.number = "5551234";
        // callLogInfo carries just the number and no name, so the expected name is the one from
        // the inserted contact.
        new CallLogUpdater(app).queryContactInfo("5551234", null, callLogInfo);

        // With no selection this reads every call row; only one was inserted, so the first row is
        // the call under test.
        try (Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI,
                new String[] {Calls.CACHED_NAME, Calls.CACHED_LOOKUP_URI}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Ann Lee", cursor.getString(0));
            // Only the prefix is compared, so the lookup key and id after it are not checked.
            assertTrue(cursor.getString(1).startsWith("content://com.android.contacts/contacts/lookup/"));
        }
    }

    @Test
    public void unknownNumberKeepsNoName() {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5559999");
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.DATE, 1000L);
        app.getContentResolver().insert(Calls.CONTENT_URI, call);

        ContactInfo callLogInfo = new ContactInfo();
        callLogInfo.number = "5559999";
        new CallLogUpdater(app).queryContactInfo("5559999", null, callLogInfo);

        try (Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI,
                new String[] {Calls.CACHED_NAME}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // No contact was inserted, so the cached name column is still null.
            assertEquals(null, cursor.getString(0));
        }
    }

    static void insertContact(Application app, String name, String number) {
        Uri rawContact = app.getContentResolver().insert(RawContacts.CONTENT_URI, rawContactValues());
        // The id of the new raw contact is the last path segment of the returned URI; both data
        // rows are tied to it through RAW_CONTACT_ID.
        long rawContactId = ContentUris.parseId(rawContact);
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
        // Clearing before reuse keeps the name columns out of the phone row.
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    private static ContentValues rawContactValues() {
        ContentValues values = new ContentValues();
        // The raw contact is inserted with an explicit null account name, so it belongs to no
        // account.
        values.putNull(RawContacts.ACCOUNT_NAME);
        return values;
    }
}
