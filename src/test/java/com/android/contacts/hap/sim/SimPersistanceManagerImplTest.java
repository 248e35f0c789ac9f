/*
 * Tests the SIM phone book returned by
 * SimFactoryManager.getSimFactory(slot).getSimPersistanceManager(). The tests read card records as
 * SimContact objects, keep a separate book per card on a dual-SIM phone, save edited and new
 * contacts from a RawContactDeltaList, and delete records by index. Before each test, setUp
 * registers the providers and writes two records to the first card's adn URI. tearDown clears
 * SimStateManager's static instance.
 */
package com.android.contacts.hap.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.ValuesDelta;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class SimPersistanceManagerImplTest {
    /**
     * The first card's records are written to this URI; the second card's records go to the same
     * URI with /subId/1 appended.
     */
    private static final Uri ADN = Uri.parse("content://icc/adn");
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Providers.register(mApp);
        putOnCard("Ann", "5550101");
        putOnCard("Ben", "5550102");
    }

    /**
     * SimStateManager keeps one instance (with this test's application) for the process.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        Field instance = com.hihonor.simstate.SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void putOnCard(String name, String number) {
        ContentValues values = new ContentValues();
        // Each card record keeps its name under tag and its number under number.
        values.put("tag", name);
        values.put("number", number);
        mApp.getContentResolver().insert(ADN, values);
    }

    /**
     * Looks up slot 0's manager again on every use instead of keeping one.
     */
    private SimPersistanceManager book() {
        return SimFactoryManager.getSimFactory(0).getSimPersistanceManager();
    }

    @Test
    public void theCardsRecordsAreReadAsSimContacts() {
        try (Cursor cursor = book().queryAll()) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            // getContact reads the row the cursor is on, so the cursor must be positioned first.
            SimContact contact = book().getContact(cursor);
            assertEquals("Ann", contact.name);
            assertEquals("5550101", contact.number);
            // The first inserted record has index "1". The save test puts "2" in SYNC2 to point at
            // the second record.
            assertEquals("1", contact.index);
        }
        // A single-SIM phone has no second slot.
        assertNull(SimFactoryManager.getSimFactory(1));
    }

    @Test
    public void eachCardOfADualSimPhoneHasItsOwnBook() {
        // Switching to two SIMs makes getSimFactory(1) non-null; on the single-SIM setup it
        // returns null, as the previous test checks.
        start.Phone.setSims(mApp, 2);
        ContentValues values = new ContentValues();
        values.put("tag", "Cleo");
        mApp.getContentResolver().insert(Uri.parse("content://icc/adn/subId/1"), values);
        try (Cursor second = SimFactoryManager.getSimFactory(1).getSimPersistanceManager().queryAll();
                Cursor first = book().queryAll()) {
            assertEquals(1, second.getCount());
            assertEquals(2, first.getCount());
        }
    }

    @Test
    public void savedEditsAreWrittenOverTheirRecordsAndNewContactsAdded() {
        ContentValues raw = new ContentValues();
        // SYNC2 holds the card index of the record to overwrite, here "2", the second record
        // written in setUp.
        raw.put(RawContacts.SYNC2, "2");
        RawContactDelta ben = new RawContactDelta(ValuesDelta.fromBefore(raw));
        ContentValues name = new ContentValues();
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ben");
        // The name entry starts from its stored value and is then changed, so it is saved as an
        // update of that record.
        ben.addEntry(ValuesDelta.fromBefore(name)).put(StructuredName.DISPLAY_NAME, "Benjamin");
        ContentValues number = new ContentValues();
        number.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        number.put(Phone.NUMBER, "5550102");
        ben.addEntry(ValuesDelta.fromBefore(number));
        // A delta built by fromAfter with empty values has no before state, so saving it adds a
        // new record to the card.
        RawContactDelta cleo = new RawContactDelta(ValuesDelta.fromAfter(new ContentValues()));
        ContentValues cleoName = new ContentValues();
        cleoName.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        cleoName.put(StructuredName.DISPLAY_NAME, "Cleo");
        cleo.addEntry(ValuesDelta.fromAfter(cleoName));
        RawContactDeltaList list = new RawContactDeltaList();
        list.add(ben);
        list.add(cleo);

        // save returns 2: one record overwritten and one added. The book then holds three records,
        // with the edited name at position 1 and the new contact at position 2.
        assertEquals(2, book().save(list));
        try (Cursor cursor = book().queryAll()) {
            assertEquals(3, cursor.getCount());
            cursor.moveToPosition(1);
            assertEquals("Benjamin", book().getContact(cursor).name);
            assertEquals("5550102", book().getContact(cursor).number);
            cursor.moveToPosition(2);
            assertEquals("Cleo", book().getContact(cursor).name);
        }
    }

    @Test
    public void aRecordIsDeletedByItsIndex() {
        // Deletion matches on the index "1" passed as the last constructor argument, which removes
        // the first record.
        assertEquals(1, book().delete(new SimContact("Ann", "5550101", null, null, null, "1")));
        // Index "0" matches no record, so nothing is deleted and 0 is returned.
        assertEquals(0, book().delete("0", "not a record"));
        try (Cursor cursor = book().queryAll()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ben", book().getContact(cursor).name);
        }
    }
}
