/*
 * Checks the SIM import offer made when the main screen launches. setUp sets up a phone without
 * voice that has one SIM holding one contact, plus one raw contact under the SIM account type.
 * start shows the main screen and runs its main looper for about six seconds of clock time. Tests
 * then check three things: whether the import wizard fragment is present, how many SIM-account raw
 * contacts remain, and a flag stored in shared preferences. tearDown nulls the SimStateManager
 * singleton so SIM state does not pass between tests.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;

import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.simstate.SimStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class PeoplePresenterTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Phone.setUp(mApp);
        // A phone without voice shows no SIM account: its SIM contacts are offered for import.
        TelephonyManager telephony = mApp.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setVoiceCapable(false);
        Phone.setSims(mApp, 1);
        // Refreshes the singleton after setSims so it reports the one SIM.
        SimStateManager.getInstance(mApp).updateSimState();
        Phone.putSimContact(mApp, 0, "Ann", "5550101");
        ContentValues simContact = new ContentValues();
        simContact.put(RawContacts.ACCOUNT_TYPE, "com.android.hihonor.sim");
        simContact.put(RawContacts.ACCOUNT_NAME, "SIM");
        // This raw contact is the one the launch is expected to delete, taking the count from 1 to
        // 0.
        mApp.getContentResolver().insert(RawContacts.CONTENT_URI, simContact);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Reflection clears the static instance, so the next test's getInstance builds a fresh
        // manager.
        Field instance = SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private PeopleActivity start() throws InterruptedException {
        PeopleActivity activity = Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        // Sixty rounds of 100 ms looper time give six seconds of clock time. Each round also
        // sleeps 20 ms of real time so background threads can post.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Counts raw contacts of the SIM account type, which is 1 right after setUp.
     */
    private int simAccountContacts() {
        try (Cursor cursor = mApp.getContentResolver().query(RawContacts.CONTENT_URI, null,
                RawContacts.ACCOUNT_TYPE + "=?", new String[] {"com.android.hihonor.sim"}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void launcherRemovesTheSimAccountAndOffersToImportANewSim() throws Exception {
        PeopleActivity activity = start();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SimContactsWizardDialog"));
        assertEquals(0, simAccountContacts());
        assertTrue(SharePreferenceUtil.getDefaultSpDe(mApp).getBoolean("key_sim_account_deleted", false));
    }

    @Test
    public void aSimOfferedOnceIsNotOfferedAgain() throws Exception {
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PeopleActivity again = start();

        assertNull(again.getSupportFragmentManager().findFragmentByTag("SimContactsWizardDialog"));
    }
}
