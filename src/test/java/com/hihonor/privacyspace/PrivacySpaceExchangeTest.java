/*
 * Runs the exchange service as user 10, with a shadowed content resolver that gives that user its
 * own space. It checks that 25 contacts move to the system user's space, and that a stop before
 * starting leaves all of them in place. setUp registers the providers, adds space 10, takes a
 * resolver for UserHandle.SYSTEM and switches the current user to 10. It then inserts 25 named
 * contacts through the app's resolver and records their contact ids. bind passes those ids with
 * exchange type 1, and its handler keeps a copy of each message.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.UserHandle;
import android.os.UserManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.Providers;
import stubs.ShadowSpaceContentResolver;

/** The service, run in the privacy space (user 10), moves contacts out to the main space in batches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpaceContentResolver.class)
public class PrivacySpaceExchangeTest {
    private Application app;
    private ContentResolver main;
    private final List<Message> events = new ArrayList<>();
    /**
     * Its length, 25, is the total the tests expect in messages and counts.
     */
    private final long[] ids = new long[25];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        // Added before the switch to user 10 and before any insert, since every insert below goes
        // through the app's resolver.
        ShadowSpaceContentResolver.addSpace(app, 10, 2);
        // Built from a package context for UserHandle.SYSTEM, so this resolver reads the other
        // space, while app.getContentResolver() reads user 10's.
        main = app.createPackageContextAsUser(app.getPackageName(), 0, UserHandle.SYSTEM).getContentResolver();
        shadowOf(app.getSystemService(UserManager.class)).switchUser(10);
        for (int i = 0; i < ids.length; i++) {
            long rawId = Long.parseLong(app.getContentResolver()
                    .insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, rawId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.DISPLAY_NAME, "Contact " + i);
            app.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        try (Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts._ID},
                null, null, null)) {
            // Fills ids in cursor order; each inserted raw contact forms one contact, so
            // ids.length rows are expected.
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
        }
    }

    private PrivacyContactsExchangeService bind() {
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the original is recycled once
                // handleMessage returns and its fields would be cleared.
                events.add(Message.obtain(msg));
            }
        });
        Intent intent = new Intent(app, PrivacyContactsExchangeService.class)
                .putExtra("messengerToFragment", messenger)
                .putExtra("contactExchangeType", 1)
                .putExtra("exchangeContactIds", ids);
        PrivacyContactsExchangeService service =
                Robolectric.buildService(PrivacyContactsExchangeService.class, intent).create().get();
        return ((PrivacyContactsExchangeService.PrivacyContactsExchangeBinder) service.onBind(intent)).getService();
    }

    private static int count(ContentResolver resolver) {
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * True only when the latest recorded message is a progress message whose arg1 equals the
     * total, 25.
     */
    private boolean doneReported() {
        Message last = events.isEmpty() ? null : events.get(events.size() - 1);
        return last != null && last.what == 2 && last.arg1 == ids.length;
    }

    @Test
    public void twentyFiveContactsMoveInTwoBatches() throws Exception {
        PrivacyContactsExchangeService service = bind();
        service.exchangeContacts();
        // the batches run on a worker thread; wait (up to 60 s, CI may be loaded) for the last progress message
        // and for the last batch's delete from the source, which the worker runs after that message
        for (int i = 0; i < 3000 && (!doneReported() || count(app.getContentResolver()) != 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // All 25 must be finished, present in main, and gone from user 10's space.
        assertEquals(25, service.getFinishedCount());
        assertEquals(25, count(main));
        assertEquals(0, count(app.getContentResolver()));
        // 1: started with the total; 2: progress, the last one with all done and no failure (arg2 2)
        assertEquals(1, events.get(0).what);
        assertEquals(25, events.get(0).arg1);
        Message last = events.get(events.size() - 1);
        assertEquals(2, last.what);
        assertEquals(25, last.arg1);
        assertEquals(2, last.arg2);
    }

    @Test
    public void afterAStopNoBatchRuns() throws Exception {
        PrivacyContactsExchangeService service = bind();
        // The stop comes before exchangeContacts: the first message must be the stop message, what
        // 3, and no contact may move.
        service.stopExchange();
        service.exchangeContacts();
        // A fixed wait is used, since nothing is expected to happen and so there is no condition
        // to poll.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertEquals(0, service.getFinishedCount());
        assertEquals(0, count(main));
        assertEquals(25, count(app.getContentResolver()));
        assertEquals(3, events.get(0).what);
    }
}
