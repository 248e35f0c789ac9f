/*
 * Tests ShareContactsActivity writing the selected contacts to one vCard file and offering that
 * file through a share chooser. setUp registers stub providers, grants the contact and phone
 * permissions, and routes binds for VCardService to a real service instance. insertContact writes
 * a raw contact with a name row and a mobile number row and returns the aggregated contact id.
 * share starts the activity with the target file's URI and an array of ids, and waitUntilFinished
 * pumps the main looper until the activity finishes.
 */
package com.hihonor.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.vcard.VCardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class ShareContactsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // The service is created by Robolectric and its binder is given to the shadow, so the
        // activity's bindService for this component receives that binder.
        VCardService service = Robolectric.buildService(VCardService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VCardService.class), service.onBind(null));
    }

    private long insertContact(String given, String family, String number) {
        ContentResolver resolver = app.getContentResolver();
        // The raw contact id is taken from the last path segment of the URI that the insert
        // returns.
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, newRawContact())
                .getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, phone);
        // The contact id is a separate value from the raw id, so it is read back from the raw
        // contact row; moveToFirst is not checked, so a missing row makes getLong throw.
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                RawContacts._ID + "=" + rawId, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private ShareContactsActivity share(File target, long... ids) {
        // The ids travel as a long array under "SelItemData_KeyValue", and the file URI is the
        // intent's data.
        Intent intent = new Intent(app, ShareContactsActivity.class)
                .setData(Uri.fromFile(target))
                .putExtra("SelItemData_KeyValue", ids)
                .putExtra("CALLING_ACTIVITY", "ContactSelectedActivity");
        return Robolectric.buildActivity(ShareContactsActivity.class, intent).setup().get();
    }

    private void waitUntilFinished(ShareContactsActivity activity) throws InterruptedException {
        // Up to 1000 rounds of 50 ms (about 50 s). Each round sleeps so the background export can
        // progress, then idles the main looper to run posted callbacks. It returns silently on
        // timeout.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void sharingTwoContactsWritesOneVCardWithBoth() throws Exception {
        long ada = insertContact("Ada", "Lovelace", "+44 20 7946 0000");
        long alan = insertContact("Alan", "Turing", "+44 20 7946 0001");
        File target = new File(app.getCacheDir(), "share.vcf");

        ShareContactsActivity activity = share(target, ada, alan);
        waitUntilFinished(activity);

        String vcard = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps empty pieces, so the piece count minus one is the number
        // of occurrences: two cards give three pieces.
        assertEquals(2, vcard.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcard.contains("FN:Ada Lovelace"));
        assertTrue(vcard.contains("FN:Alan Turing"));
        // The second contact's number appears in the file as it was inserted.
        assertTrue(vcard.contains("+44 20 7946 0001"));

        // The activity starts an ACTION_CHOOSER that wraps an ACTION_SEND of type text/x-vcard
        // whose stream is the target file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/x-vcard", send.getType());
        assertEquals(Uri.fromFile(target), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void noContactIdsFinishesWithoutExporting() throws Exception {
        File target = new File(app.getCacheDir(), "none.vcf");
        // No ids after the file passes an empty long array.
        ShareContactsActivity activity = share(target);
        waitUntilFinished(activity);
        assertTrue(activity.isFinishing());
        // With nothing to export, no file is created at the target path.
        assertTrue(!target.exists());
    }

    private static ContentValues newRawContact() {
        // The only value is an explicit null account name, so the raw contact is inserted without
        // an account.
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_NAME);
        return values;
    }
}
