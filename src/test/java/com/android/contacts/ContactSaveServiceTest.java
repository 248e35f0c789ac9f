/*
 * Saves a brand-new contact through ContactSaveService and reads it back through the phone content
 * view. The test builds a RawContactDelta with no account type and two inserted entries, a
 * structured name and a phone number. It runs the service's save intent synchronously, then
 * queries Phone.CONTENT_URI for exactly one row that joins the name to the number.
 */
package com.android.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.ValuesDelta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class ContactSaveServiceTest {
    /** A new contact, whose raw contact has no id yet, is saved with its name and number. */
    @Test
    public void newContactIsSavedWithItsRows() {
        // Registered before the service runs, so the service's writes and the query below reach
        // the same providers.
        Providers.register(RuntimeEnvironment.getApplication());
        ContentValues account = new ContentValues();
        account.putNull(RawContacts.ACCOUNT_TYPE);
        // fromAfter gives values with no earlier state, so the raw contact and both rows count as
        // inserts.
        RawContactDelta delta = new RawContactDelta(ValuesDelta.fromAfter(account));
        ContentValues name = new ContentValues();
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann");
        delta.addEntry(ValuesDelta.fromAfter(name));
        ContentValues number = new ContentValues();
        number.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        number.put(Phone.NUMBER, "5550001");
        delta.addEntry(ValuesDelta.fromAfter(number));
        RawContactDeltaList state = new RawContactDeltaList();
        state.add(delta);

        // handleIntent runs the service on the test thread, so the rows already exist when the
        // query below runs.
        Robolectric.buildIntentService(ContactSaveService.class, ContactSaveService.createSaveContactIntent(
                RuntimeEnvironment.getApplication(), state, "", 0, false, ContactDetailActivity.class,
                "android.intent.action.VIEW", null)).create().handleIntent();

        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            // Exactly one row is expected, so the name entry must not appear as a phone row, and
            // the phone row must carry the name's display name.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ann", cursor.getString(0));
            assertEquals("5550001", cursor.getString(1));
        }
    }
}
