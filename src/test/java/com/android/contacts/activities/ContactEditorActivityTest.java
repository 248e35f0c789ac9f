/*
 * Tests of the contact editor activity against a stub contacts provider. Each test opens
 * ContactEditorActivity with an insert or an edit intent, fills in or reads the name and phone
 * fields, and taps save. It then checks the rows that phoneRows or a direct query reads back. The
 * cases are a new contact with a prefilled number, a number added to an existing contact, a typed
 * name split into given and family parts, and an empty editor.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;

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
public class ContactEditorActivityTest {
    /**
     * This is the test application's resolver, and setUp binds the contacts authority to the stub
     * provider.
     */
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // The stub provider and the permissions are set up before any editor activity is built,
        // because the editor reads and writes through this authority.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.REQUIRED_PERMISSIONS);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Returns each phone row as "name:number", sorted by number so the tests can index the rows,
     * for example "Bob:111" before "Bob:222". It returns an empty array when there are no phones.
     */
    private String[] phoneRows() {
        try (Cursor cursor = mResolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                null, null, Phone.NUMBER)) {
            String[] rows = new String[cursor.getCount()];
            // The index advances once for each moveToNext, so the array fills exactly
            // cursor.getCount() slots.
            for (int i = 0; cursor.moveToNext(); i++) {
                rows[i] = cursor.getString(0) + ":" + cursor.getString(1);
            }
            return rows;
        }
    }

    @Test
    public void savesANewContactWithItsNumber() {
        // The PHONE extra prefills the phone field, and the next lines check that.
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)
                .putExtra(ContactsContract.Intents.Insert.PHONE, "5551234");
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.editor_phone);
        assertEquals("5551234", phone.getText().toString());
        ((EditText) activity.findViewById(R.id.editor_name)).setText("Ann");
        activity.findViewById(R.id.editor_save).performClick();

        // The save finishes the activity with RESULT_OK and leaves exactly one phone row.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, phoneRows().length);
        assertEquals("Ann:5551234", phoneRows()[0]);
    }

    @Test
    public void editingAddsTheNumberToTheContact() throws Exception {
        // Bob is seeded with 111 and then opened through his lookup uri. The PHONE extra "222" is
        // expected to be added beside 111, not to replace it.
        CloneProviderTest.insertContact(mResolver, "Bob", "111");
        Intent intent;
        try (Cursor cursor = mResolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.LOOKUP_KEY},
                null, null, null)) {
            cursor.moveToFirst();
            intent = new Intent(Intent.ACTION_EDIT, Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1)))
                    .putExtra(ContactsContract.Intents.Insert.PHONE, "222");
        }
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        assertEquals("Bob", ((EditText) activity.findViewById(R.id.editor_name)).getText().toString());
        activity.findViewById(R.id.editor_save).performClick();

        String[] rows = phoneRows();
        // Both numbers must be present, in the ascending number order that phoneRows returns.
        assertEquals(2, rows.length);
        assertEquals("Bob:111", rows[0]);
        assertEquals("Bob:222", rows[1]);
    }

    /** A name typed alone is split as a phone's provider splits it: "Dora Baker" sorts under B by family name. */
    @Test
    public void nameSavedAloneSortsByItsFamilyName() {
        // Unlike the other tests, this one starts the editor through start.Phone instead of a
        // plain Robolectric build.
        start.Phone.setUp(RuntimeEnvironment.getApplication());
        ContactEditorActivity activity = start.Phone.show(ContactEditorActivity.class,
                new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)).get();
        ((EditText) activity.findViewById(R.id.editor_name)).setText("Dora Baker");
        activity.findViewById(R.id.editor_save).performClick();
        try (Cursor c = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"data2", "data3",
                "sort_key_alt", "phonebook_label_alt"}, null, null, null)) {
            c.moveToFirst();
            // The four columns are joined with spaces: the given name "Dora", the family name
            // "Baker", the alternate sort key "Baker, Dora" and the alternate label "B".
            assertEquals("Dora Baker Baker, Dora B", c.getString(0) + " " + c.getString(1) + " "
                    + c.getString(2) + " " + c.getString(3));
        }
    }

    @Test
    public void emptyEditorSavesNothing() {
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class,
                new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)).setup().get();
        // Saving with nothing typed still finishes the activity but adds no phone row.
        activity.findViewById(R.id.editor_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, phoneRows().length);
    }
}
