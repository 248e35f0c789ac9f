/*
 * Checks the activity that imports a vCard file passed in a VIEW intent. The success test writes
 * two vCards to the cache directory, starts the activity on the file URI, and polls until the
 * activity finishes. It then checks the toast and the imported rows. The failure test points at a
 * file that is never written and expects the import-failed toast.
 */
package com.android.contacts.hap.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothVCardHandlerTest {
    /**
     * Two vCard 3.0 entries with CRLF line ends. Alice has a phone number and an email address,
     * and Bob has only a name, so two contacts are imported but only Alice has a phone row.
     */
    private static final String VCF = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice Liddell\r\nN:Liddell;Alice;;;\r\n"
            + "TEL;TYPE=CELL:+44 20 7946 0000\r\nEMAIL:alice@example.com\r\nEND:VCARD\r\n"
            + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob Builder\r\nN:Builder;Bob;;;\r\nEND:VCARD\r\n";

    @Test
    public void sharedVCardFileImportsItsContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        File file = new File(app.getCacheDir(), "shared.vcf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(VCF.getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/x-vcard");
        BluetoothVCardHandler activity = Robolectric.buildActivity(BluetoothVCardHandler.class, intent).setup().get();

        // The import finishes asynchronously, so this polls for about ten seconds. Each round
        // sleeps 20 ms and drains the main looper until the activity finishes itself.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!activity.isFinishing()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Plural string for a quantity of 2, matching the two entries in VCF.
        assertEquals(app.getResources().getQuantityString(R.plurals.vcard_imported, 2, 2), ShadowToast.getTextOfLatestToast());
        // The first phone row must be Alice's, with the number kept exactly as written in the TEL
        // line, spaces included.
        try (Cursor cursor = app.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Alice Liddell", cursor.getString(0));
            assertEquals("+44 20 7946 0000", cursor.getString(1));
        }
        try (Cursor cursor = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null)) {
            // Two contacts in total, counting Bob, who has no phone row.
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void unreadableFileIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        // Only the data URI is set, and the file is never created, so the activity cannot read it.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.fromFile(new File(app.getCacheDir(), "missing.vcf")));
        BluetoothVCardHandler activity = Robolectric.buildActivity(BluetoothVCardHandler.class, intent).setup().get();
        long end = System.nanoTime() + 10_000_000_000L;
        while (!activity.isFinishing()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.vcard_import_failed), ShadowToast.getTextOfLatestToast());
    }
}
