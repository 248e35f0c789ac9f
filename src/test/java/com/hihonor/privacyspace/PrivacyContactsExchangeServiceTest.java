/*
 * Exercises the exchange service that moves chosen contacts. Each test binds the service with a
 * messenger, an exchange type and contact ids, then checks the provider rows and the messages the
 * service sends back. bind builds the service from that intent and returns the instance behind its
 * binder; the handler records every message's what, and the arg1 of every progress message. The
 * move runs on another thread, so tests call exchangeContacts, then poll with sleeps and idle the
 * main looper to deliver messages before asserting. moveAdaWhileInsertsFail swaps in a provider
 * that throws on one insert path, to check how a failed contact is handled.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.ContactsProvider;
import stubs.Providers;

/**
 * Both spaces' resolvers reach the one stand-in contacts provider on this host, so a move shows
 * as the contact copied under a new id and the original removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsExchangeServiceTest {
    private Application app;
    private ContentResolver resolver;
    /**
     * Filled by the messenger's handler on the main looper, so entries appear only after
     * ShadowLooper.idleMainLooper has run.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * The arg1 of each what-2 message, in arrival order.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Read by the overriding provider on every insert; it stays null while the contact is being
     * created, so those inserts pass.
     */
    private String failingPath;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        resolver = app.getContentResolver();
    }

    /**
     * Creates a raw contact with a name row and a phone row. Returns the aggregate contact id read
     * from the raw contact's CONTACT_ID, which is the kind of id the service takes.
     */
    private long insertContact(String name, String number) {
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_NAME);
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        resolver.insert(Data.CONTENT_URI, values);
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                RawContacts._ID + "=" + rawId, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private PrivacyContactsExchangeService bind(int type, long... contactIds) {
        // The handler sits on the main looper, so messages sent from the worker are queued there
        // and recorded only when the test idles that looper.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
                if (msg.what == 2) {
                    progress.add(msg.arg1);
                }
            }
        });
        // The extra keys must match those the service reads: the messenger, the exchange type and
        // the array of contact ids.
        Intent intent = new Intent(app, PrivacyContactsExchangeService.class)
                .putExtra("messengerToFragment", messenger)
                .putExtra("contactExchangeType", type)
                .putExtra("exchangeContactIds", contactIds);
        PrivacyContactsExchangeService service =
                Robolectric.buildService(PrivacyContactsExchangeService.class, intent).create().get();
        // The binder from onBind is cast to the service's own binder type; getService hands back
        // the instance created above.
        return ((PrivacyContactsExchangeService.PrivacyContactsExchangeBinder) service.onBind(intent)).getService();
    }

    /** Moves Ada through a contacts provider whose inserts under failingPath fail. */
    private void moveAdaWhileInsertsFail(String path) throws InterruptedException {
        ContactsProvider provider = new ContactsProvider() {
            @Override
            public synchronized Uri insert(Uri uri, ContentValues values) {
                // While failingPath is null, equals returns false for every path, so no insert
                // fails.
                if (uri.getPath().equals(failingPath)) {
                    throw new IllegalStateException("insert failed");
                }
                return super.insert(uri, values);
            }
        };
        // attachInfo followed by registerProviderInternal replaces the provider behind the
        // contacts authority for this test only.
        provider.attachInfo(app, null);
        ShadowContentResolver.registerProviderInternal(ContactsProvider.AUTHORITY, provider);
        // Inserted before failingPath is set, so creating the contact itself never fails.
        long ada = insertContact("Ada Lovelace", "10086");
        failingPath = path;
        bind(1, ada).exchangeContacts();
        // Polls up to 1000 times at 20 ms for the first progress message, idling each round
        // because progress is recorded only on the main looper. The extra 100 ms and idle
        // afterwards let any later message arrive.
        for (int i = 0; i < 1000 && progress.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME}, null, null,
                Contacts.DISPLAY_NAME)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void movingAContactCopiesItAndRemovesTheOriginal() throws Exception {
        long ada = insertContact("Ada Lovelace", "10086");
        long grace = insertContact("Grace Hopper", "10010");
        PrivacyContactsExchangeService service = bind(1, ada);

        service.exchangeContacts();
        // getFinishedCount is read straight from the service, so the loop needs no idle; the pause
        // after it lets the delete from the source finish.
        for (int i = 0; i < 1000 && service.getFinishedCount() < 1; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        assertEquals(1, service.getFinishedCount());
        // The original contact id must no longer match any contact.
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, null, Contacts._ID + "=" + ada, null, null)) {
            assertEquals(0, c.getCount());
        }
        // names() sorts by display name; both names remain, one as the untouched contact and one
        // as the copy.
        assertEquals(List.of("Ada Lovelace", "Grace Hopper"), names());
        try (Cursor c = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER, Phone.CONTACT_ID},
                Phone.NUMBER + "=?", new String[]{"10086"}, null)) {
            assertTrue(c.moveToFirst());
            // The moved phone number now belongs to a contact id that matches neither original, so
            // a new contact was created rather than the old one kept.
            assertFalse(c.getLong(1) == ada || c.getLong(1) == grace);
        }
        // 1: started, 2: progress
        assertEquals(Integer.valueOf(1), events.get(0));
        assertTrue(events.contains(2));
    }

    @Test
    public void withoutAnExchangeTypeNothingMoves() throws Exception {
        long ada = insertContact("Ada Lovelace", "10086");
        // Type -1 is not one of the types the other tests use: the test expects no message, no
        // finished count, and the contact still in place.
        PrivacyContactsExchangeService service = bind(-1, ada);
        service.exchangeContacts();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(0, service.getFinishedCount());
        assertTrue(events.isEmpty());
        assertEquals(List.of("Ada Lovelace"), names());
    }

    @Test
    public void stoppingTellsTheScreen() {
        // Id 1 is never inserted; stopExchange alone must send exactly one message, with what 3.
        PrivacyContactsExchangeService service = bind(1, 1L);
        service.stopExchange();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(3), events);
    }

    @Test
    public void aContactThatIsNotCopiedStaysInTheSource() throws Exception {
        // Raw contact inserts throw, so no copy can start, and the source must still list the
        // original exactly once.
        moveAdaWhileInsertsFail("/raw_contacts");

        assertEquals(List.of("Ada Lovelace"), names());
    }

    @Test
    public void aFailedContactIsNotCountedTwice() throws Exception {
        // The raw contact insert succeeds but the data insert throws, leaving a partial copy. The
        // test expects exactly one progress message, with arg1 1.
        moveAdaWhileInsertsFail("/data");

        // progress never goes past the total of one contact
        assertEquals(List.of(1), progress);
    }
}
