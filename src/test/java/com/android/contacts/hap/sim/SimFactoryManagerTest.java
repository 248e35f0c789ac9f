/*
 * Tests SimFactoryManager's static API: adding and removing listeners, mapping account types to
 * SIM slots, the per-slot loading flag and removing a SIM account's raw contacts. setUp registers
 * the providers before each test so resolver calls have somewhere to go. The loading-flag test
 * first sets a slot state on Robolectric's telephony shadow and then pushes it through
 * SimStateManager.updateSimState. tearDown nulls SimStateManager's static instance after each test
 * so that instance does not carry over to the next test.
 */
package com.android.contacts.hap.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class SimFactoryManagerTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Registered before any resolver call, so the raw-contact inserts and counts below reach a
        // provider.
        Providers.register(mApp);
    }

    /**
     * SimStateManager keeps one instance (with this test's application) for the process.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection; passing null as the first argument
        // to set writes the static field.
        Field instance = com.hihonor.simstate.SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void listenersHearSimChangesUntilRemoved() {
        List<Integer> slots = new ArrayList<>();
        // The list's add method serves as the listener, so each notified slot number is recorded
        // in order.
        SimStateListener listener = slots::add;
        SimFactoryManager.addSimStateListener(listener);
        SimFactoryManager.notifySimStateChanged(0);
        SimFactoryManager.removeSimStateListener(listener);
        // Slot 1 is sent after the listener was removed and must not reach the list; the expected
        // list holds only slot 0.
        SimFactoryManager.notifySimStateChanged(1);
        assertEquals(List.of(0), slots);
    }

    @Test
    public void simAccountsMapToTheirSlots() {
        // The first SIM account type maps to slot 0, the second SIM type to slot 1, and a phone
        // account type gives -1.
        assertEquals(0, SimFactoryManager.getSlotIdBasedOnAccountType("com.android.hihonor.sim"));
        assertEquals(1, SimFactoryManager.getSlotIdBasedOnAccountType("com.android.hihonor.secondsim"));
        assertEquals(-1, SimFactoryManager.getSlotIdBasedOnAccountType("com.android.hihonor.phone"));
    }

    @Test
    public void simPhoneBookIsReadableOnceTheCardIsReady() {
        TelephonyManager telephony = mApp.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_NOT_READY);
        // The shadow's state is only seen after it is pushed with updateSimState; NOT_READY gives
        // false, and READY pushed the same way gives true.
        com.hihonor.simstate.SimStateManager.getInstance(mApp).updateSimState();
        assertFalse(SimFactoryManager.isSimLoadingFinished(0));
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        com.hihonor.simstate.SimStateManager.getInstance(mApp).updateSimState();
        assertTrue(SimFactoryManager.isSimLoadingFinished(0));
    }

    @Test
    public void removingASimAccountKeepsTheOtherAccounts() {
        ContentResolver resolver = mApp.getContentResolver();
        // One raw contact goes under the slot-0 SIM account and one under a phone account, so the
        // removal can be shown to touch only the SIM's.
        insertRawContact(resolver, "com.android.hihonor.sim");
        insertRawContact(resolver, "com.android.hihonor.phone");
        assertTrue(SimFactoryManager.removeSimAccount(mApp, 0));
        assertEquals(0, countRawContacts(resolver, "com.android.hihonor.sim"));
        assertEquals(1, countRawContacts(resolver, "com.android.hihonor.phone"));
    }

    private static void insertRawContact(ContentResolver resolver, String accountType) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        values.put(RawContacts.ACCOUNT_NAME, accountType);
        resolver.insert(RawContacts.CONTENT_URI, values);
    }

    private static int countRawContacts(ContentResolver resolver, String accountType) {
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DELETED + "=0", new String[] {accountType}, null)) {
            // A null cursor counts as no rows.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
