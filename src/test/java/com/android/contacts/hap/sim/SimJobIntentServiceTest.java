/*
 * Follows a loaded SIM card from the SIM-state broadcast to contacts in the SIM account.
 * SimStateChangeReceiver is fed a LOADED state for slot 0, and the test checks that a job naming
 * SimJobIntentService is pending. It then runs the service's work directly and polls the contacts
 * provider until the card's contact appears under the SIM account. tearDown clears
 * SimStateManager's static instance after each test.
 */
package com.android.contacts.hap.sim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;

import com.hihonor.simstate.SimStateChangeReceiver;
import com.hihonor.simstate.SimStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.Providers;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class SimJobIntentServiceTest {
    @After
    public void tearDown() throws ReflectiveOperationException {
        Field instance = SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String simAccountNames(Application app) {
        try (Cursor cursor = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DISPLAY_NAME},
                RawContacts.ACCOUNT_TYPE + "=?", new String[] {"com.android.hihonor.sim"}, null)) {
            // Returns the first matching display name, or null while the SIM account has no data
            // rows yet, which is the condition the polling loop waits on.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void aLoadedCardIsQueuedAndFillsItsSimAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the package manager reports as requested by the app.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        Phone.putSimContact(app, 0, "Mum", "13900000001");

        new SimStateChangeReceiver().onReceive(app, new Intent("android.intent.action.SIM_STATE_CHANGED")
                .putExtra("ss", "LOADED").putExtra("phone", 0).putExtra("subscription", 0));
        // The pending job with id 100 must name SimJobIntentService as its service, which shows
        // the receiver queued the work rather than doing it itself.
        assertEquals(SimJobIntentService.class.getName(),
                shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(100).getService().getClassName());

        SimJobIntentService service = Robolectric.buildService(SimJobIntentService.class).create().get();
        // onHandleWork is called directly with the same slot, subscription and state, instead of
        // waiting for JobScheduler to run the pending job.
        service.onHandleWork(new Intent().putExtra("phone", 0).putExtra("subscription", 0).putExtra("simstate", "LOADED"));
        // The contact may be written after onHandleWork returns, so the test waits up to 2000
        // rounds of 10 ms, about 20 seconds, for the name to appear.
        for (int i = 0; i < 2000 && simAccountNames(app) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("Mum", simAccountNames(app));
    }
}
