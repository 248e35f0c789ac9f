/*
 * Drives SimStateServiceHandler by calling handleMessage directly on the test thread, not through
 * its looper, so each state is fully handled before the asserts that follow it. Each message
 * carries its state string under simstate in the data bundle. A card contact is put on slot 0
 * before the handler is built, and the results are read back from the contacts provider.
 */
package com.android.contacts.hap.sim;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SIM's phone book becomes the SIM account's contacts when the card is loaded, and goes when it is removed. */
@RunWith(RobolectricTestRunner.class)
public class SimStateServiceHandlerTest {
    @Test
    public void simPhoneBookFollowsTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Providers.register(app);
        ContentResolver resolver = app.getContentResolver();
        start.Phone.putSimContact(app, 0, "Mum", "13900000001");
        // The handler is bound to slot 0, the same slot the card contact was put on.
        SimStateServiceHandler handler = new SimStateServiceHandler(Looper.getMainLooper(), app, 0);

        handler.handleMessage(state("LOADED"));
        assertEquals("Mum", simContactNames(resolver));
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts.SYNC2}, null, null, null)) {
            c.moveToFirst();
            // The copied raw contact's SYNC2 is "1", the index of the single record on the card.
            assertEquals("1", c.getString(0));
        }

        handler.handleMessage(state("ABSENT"));
        // With no SIM phone rows left, the concatenated names form an empty string.
        assertEquals("", simContactNames(resolver));
    }

    private static Message state(String state) {
        Message msg = Message.obtain();
        msg.getData().putString("simstate", state);
        return msg;
    }

    /**
     * Appends the display names of phone rows in the SIM account with no separator, so one contact
     * reads as its name alone and none reads as "".
     */
    private static String simContactNames(ContentResolver resolver) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"display_name"},
                "account_type = ? AND mimetype = ?", new String[] {"com.android.hihonor.sim",
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            while (c.moveToNext()) {
                names.append(c.getString(0));
            }
        }
        return names.toString();
    }
}
