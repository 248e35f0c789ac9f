/*
 * Checks that the contacts check service removes raw contacts that have no data rows and keeps
 * named ones. It also checks that nothing is removed without contacts permission, or when a boot
 * broadcast arrives on a device with no privacy space. setUp registers the test providers, then
 * inserts one raw contact with a structured-name row and one with no data row at all, so each test
 * starts from two non-deleted raw contacts. runCheck builds the service and calls onHandleWork
 * directly, so the check finishes on the test thread before the assertions run.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsCheckServiceTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before the resolver is used, so that the RawContacts and Data URIs reach the
        // registered providers.
        Providers.register(app);
        resolver = app.getContentResolver();
        // The new row's id is the last segment of the returned URI; the name row below links to
        // this raw contact through it.
        long named = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, newRawContact()).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, named);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Grace Hopper");
        resolver.insert(Data.CONTENT_URI, name);
        // A raw contact left without any data row, as an interrupted move leaves it.
        resolver.insert(RawContacts.CONTENT_URI, newRawContact());
    }

    private int rawContacts() {
        // Counts only rows whose DELETED flag is 0, so a raw contact that the service only marks
        // as deleted still drops out of the count.
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, null, RawContacts.DELETED + "=0", null, null)) {
            return c.getCount();
        }
    }

    private void runCheck() {
        PrivacyContactsCheckService service =
                Robolectric.buildService(PrivacyContactsCheckService.class).create().get();
        // Calling onHandleWork with an empty intent skips job queueing, so the check has finished
        // when this returns.
        service.onHandleWork(new Intent());
    }

    @Test
    public void deletesTheContactsThatHaveNoData() {
        // Both read and write permission are granted, since the check must both query and delete.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        assertEquals(2, rawContacts());
        runCheck();
        // Two before and one after: only the raw contact without data is gone, and the named one's
        // display name still resolves below.
        assertEquals(1, rawContacts());
        try (Cursor c = resolver.query(Data.CONTENT_URI, new String[]{Data.DISPLAY_NAME}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Grace Hopper", c.getString(0));
        }
    }

    @Test
    public void withoutContactsPermissionNothingIsDeleted() {
        // Only READ_CONTACTS is denied, and the count stays at two, so the check stops before
        // deleting anything.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        runCheck();
        assertEquals(2, rawContacts());
    }

    @Test
    public void bootOutsideAPrivacySpaceDeviceQueuesNoCheck() {
        // BOOT_COMPLETED is delivered straight to the receiver; with no privacy space, no service
        // start is recorded and the raw contact without data survives.
        new PrivacyContactsBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, rawContacts());
    }

    /**
     * A null ACCOUNT_NAME makes each raw contact a local one with no account.
     */
    private static ContentValues newRawContact() {
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_NAME);
        return values;
    }
}
