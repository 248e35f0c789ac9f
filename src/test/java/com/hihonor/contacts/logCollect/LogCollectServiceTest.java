/*
 * Binds LogCollectService through its AIDL stub and asks it to write a deleted-contacts report
 * into a directory. One test deletes a raw contact after the start.Phone setup. It then checks the
 * report's header, date-stamped creation time, corruption flag and deleted raw contact id. The
 * other test installs a provider whose feature query turns log collection off, and expects -1 and
 * no file. setUp clears ProviderCompatibilityManager's cached feature map so each test's provider
 * is queried again.
 */
package com.hihonor.contacts.logCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import com.hihonor.contacts.logCollect.client.ILogCollect;
import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class LogCollectServiceTest {
    /** The device's contacts provider on a build that offers no log collection. */
    public static class NoLogCollectProvider extends ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the /feature query is answered here, with one row whose log_collect column is
            // "0"; every other query goes to the stub provider.
            if ("/feature".equals(uri.getPath())) {
                MatrixCursor features = new MatrixCursor(new String[]{"log_collect"});
                features.addRow(new Object[]{"0"});
                return features;
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The field name is used exactly as it is spelled in ProviderCompatibilityManager; if the
        // field is renamed, getDeclaredField throws and setUp fails every test.
        Field features = ProviderCompatibilityManager.class.getDeclaredField("sHashMapFeatrues");
        features.setAccessible(true);
        // The field is static, hence the null target; setting it to null drops any features cached
        // by an earlier test.
        features.set(null, null);
    }

    private int submit(File dir) throws Exception {
        Intent intent = new Intent(app, LogCollectService.class);
        LogCollectService service = Robolectric.buildService(LogCollectService.class, intent).create().get();
        // The call goes through asInterface on the binder returned by onBind, the same path a
        // client uses. The result is the service's status: 0 when the report is written and -1
        // when log collection is off.
        return ILogCollect.Stub.asInterface(service.onBind(intent)).submitDeletedRawContactsReport(dir.getPath());
    }

    @Test
    public void writesTheDeletedContactsReport() throws Exception {
        start.Phone.setUp(app);
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, "Phone");
        Uri rawUri = app.getContentResolver().insert(RawContacts.CONTENT_URI, raw);
        // The raw contact is inserted and then deleted so the report must list its id under
        // deleted records.
        app.getContentResolver().delete(rawUri, null, null);

        File dir = new File(app.getCacheDir(), "logs");
        assertEquals(0, submit(dir));

        String report = new String(Files.readAllBytes(new File(dir, "contact-deletedReport.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(report.startsWith("[Contacts Database]"));
        // (?s) lets .* span line breaks; the creation time must start with a yyyy-MM-dd date
        // followed by a space.
        assertTrue(report.matches("(?s).*created time:\\d{4}-\\d\\d-\\d\\d .*has corrupted database:false.*"));
        assertTrue(report.contains("[Deleted Records]"));
        assertTrue(report.contains("raw_contact_id:" + rawUri.getLastPathSegment()));
    }

    @Test
    public void aProviderWithoutLogCollectionGetsNoReport() throws Exception {
        // Replaces the "com.android.contacts" authority with the provider that reports log_collect
        // as "0".
        Robolectric.setupContentProvider(NoLogCollectProvider.class, "com.android.contacts");
        File dir = new File(app.getCacheDir(), "nologs");
        assertEquals(-1, submit(dir));
        assertFalse(new File(dir, "contact-deletedReport.txt").exists());
    }
}
