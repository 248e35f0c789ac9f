/*
 * Tests OneStepCallService, which answers requests through a ResultReceiver carried in the intent.
 * request builds an intent with the request type and a receiver that stores the returned bundle in
 * mResult, and run drives the service synchronously. The tests cover a query by contact id that
 * returns the contact's primary number, a query by number that echoes the number with an empty
 * contact id, and a query without permissions that never answers.
 */
package com.android.contacts.OneStepCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class OneStepCallServiceTest {
    /**
     * Stays null until the service answers. JUnit creates a new instance for each test, so no
     * answer carries over between tests.
     */
    private Bundle mResult;

    @Before
    public void setUp() {
        Providers.register(RuntimeEnvironment.getApplication());
    }

    private Intent request(String type) {
        // With a null handler, onReceiveResult runs directly inside send, so mResult is already
        // set when handleIntent returns.
        return new Intent().putExtra("key_request", type).putExtra("key_result_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mResult = resultData;
            }
        });
    }

    private void run(Intent intent) {
        Robolectric.buildIntentService(OneStepCallService.class, intent).create().handleIntent();
    }

    @Test
    public void contactsQueryReturnsTheContactsPrimaryNumber() throws Exception {
        // Contacts and call-log permissions are granted here. The last test grants none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues account = new ContentValues();
        account.putNull(RawContacts.ACCOUNT_TYPE);
        // The raw contact is inserted first, because its id links the data rows below.
        long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, account));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawContactId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann");
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues other = new ContentValues();
        other.put(Data.RAW_CONTACT_ID, rawContactId);
        other.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        other.put(Phone.NUMBER, "5550001");
        resolver.insert(Data.CONTENT_URI, other);
        String contactId;
        // The contact id is read back, because it is the provider that assigns the raw contact to
        // a contact.
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                RawContacts._ID + "=" + rawContactId, null, null)) {
            cursor.moveToFirst();
            contactId = cursor.getString(0);
        }
        // A second number, flagged primary and super primary, is added after "5550001". The
        // expected single result is this number with isPrimary true.
        ContentValues primary = new ContentValues();
        primary.put(Data.RAW_CONTACT_ID, rawContactId);
        primary.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        primary.put(Phone.NUMBER, "5550002");
        primary.put(Data.IS_PRIMARY, 1);
        primary.put(Data.IS_SUPER_PRIMARY, 1);
        resolver.insert(Data.CONTENT_URI, primary);

        // The contact ids are passed as a string array.
        run(request("contacts").putExtra("key_contact_id", new String[]{contactId}));

        JSONArray numbers = new JSONArray(mResult.getString("result"));
        assertEquals(1, numbers.length());
        JSONObject best = numbers.getJSONObject(0);
        assertEquals(contactId, best.getString("contactid"));
        assertEquals("5550002", best.getString("number"));
        assertTrue(best.getBoolean("isPrimary"));
    }

    @Test
    public void numberQueryAnswersTheSpokenNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        run(request("number").putExtra("key_number", "5550003"));
        JSONObject answer = new JSONArray(mResult.getString("result")).getJSONObject(0);
        assertEquals("5550003", answer.getString("number"));
        // The number belongs to no contact, so contactid is an empty string.
        assertEquals("", answer.getString("contactid"));
    }

    @Test
    public void noAnswerWithoutPermissions() {
        // No permissions are granted here, so the service sends no result and mResult stays null.
        run(request("number").putExtra("key_number", "5550003"));
        assertNull(mResult);
    }
}
