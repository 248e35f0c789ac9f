/*
 * Robolectric tests of SimStateManager, driven through the shadowed TelephonyManager and real
 * broadcasts. Each test starts and ends with the static sInstance field cleared by reflection, so
 * getInstance builds a fresh manager bound to that test's application. A test changes the shadow
 * SIM state and then does one of two things: it sends a system-style broadcast and idles the main
 * looper so the receivers run, or it calls updateSimState directly. It then checks the manager's
 * answers, the local ACTION_SIM_STATE_CHANGED broadcasts, or the IMS state held by VtLteManager.
 */
package com.hihonor.simstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimStateManagerTest {
    private Application mApp;
    private TelephonyManager mTelephony;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mTelephony = mApp.getSystemService(TelephonyManager.class);
        // Both permissions are granted before any manager exists, so every getInstance call in
        // these tests runs with them already held.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // Without this reset, getInstance(mApp) could hand back a manager that an earlier test
        // built and left in the static field.
        Field instance = SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The instance holds this test's application; later tests get their own.
     */
    @After
    public void tearDown() throws Exception {
        Field instance = SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void simRemovedBroadcastRefreshesStateAndTellsTheScreens() {
        // Slot 0 is made ready before getInstance, so the manager's first read sees a present,
        // enabled card.
        shadowOf(mTelephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        SimStateManager manager = SimStateManager.getInstance(mApp);
        assertTrue(manager.isSim1CardPresent());
        assertTrue(manager.isSimEnabled(0));
        // Collects the "slot" extra of each local broadcast; -2 is the default, so a broadcast
        // that lacks the extra still shows up as a distinct value.
        List<Integer> slots = new ArrayList<>();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                slots.add(intent.getIntExtra("slot", -2));
            }
        }, new IntentFilter(SimStateManager.ACTION_SIM_STATE_CHANGED));

        // The shadow state is changed before the broadcast, so whatever the manager re-reads on
        // receipt agrees with the "ss" and "phone" extras.
        shadowOf(mTelephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        mApp.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT")
                .putExtra("phone", 0));
        // Broadcasts are delivered on the main looper; idling it runs the receiver and any local
        // broadcast it sends before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.isSim1CardPresent());
        assertFalse(manager.atLeastOneSimEnabled());
        // Exactly one local broadcast, carrying slot 0, is expected for the one removed card.
        assertEquals(List.of(0), slots);
    }

    /** The IMS state broadcast reaches the app: the IMS registration is kept and the screens are told. */
    @Test
    public void imsStateBroadcastUpdatesVtLteManagerAndTellsTheScreens() {
        List<String> states = new ArrayList<>();
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener listener =
                intent -> states.add(intent.getStringExtra("state"));
        // The listener list is static, so the listener is removed after the looper is idled;
        // otherwise later tests would keep feeding it.
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(listener);
        // Precondition: nothing registered yet, so the later true result can only come from this
        // broadcast.
        assertFalse(VtLteManager.isImsRegistered(0));

        // The broadcast carries state "REGISTERED" for subId 0, which is the value the test later
        // expects from isImsRegistered(0).
        mApp.sendBroadcast(new Intent("hihonor.intent.action.IMS_SERVICE_STATE_CHANGED")
                .putExtra("state", "REGISTERED").putExtra("subId", 0));
        shadowOf(Looper.getMainLooper()).idle();
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(listener);

        assertTrue(VtLteManager.isImsRegistered(0));
        assertEquals(List.of("REGISTERED"), states);
    }

    @Test
    public void simLabelsNameTheSlotsOnlyWhenBothSimsAreOn() {
        // With two cards set up through start.Phone.setSims, the manager reports dual SIM and each
        // label names its slot.
        start.Phone.setSims(mApp, 2);
        assertTrue(SimStateManager.getInstance(mApp).isDualSim());
        assertEquals("SIM 1", SimFactoryManager.getSimCardDisplayLabel(mApp, 0));
        assertEquals("SIM 2", SimFactoryManager.getSimCardDisplayLabel(mApp, 1));
        // a card's name is the one the user gave it, not the carrier's that every card has
        start.Phone.nameCard(mApp, 1, "Work");
        // Slot 0 has no user-given name, so its name is the empty string even though the card has
        // a carrier.
        assertEquals("", SimStateManager.getInstance(mApp).getSimCardName(0));
        assertEquals("Work", SimStateManager.getInstance(mApp).getSimCardName(1));

        // updateSimState is called directly instead of through a broadcast, so the new absent
        // state is read without idling the looper; with only slot 0 left, its label becomes empty.
        shadowOf(mTelephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        SimStateManager.getInstance(mApp).updateSimState();
        assertEquals("", SimFactoryManager.getSimCardDisplayLabel(mApp, 0));
        // the subscriptions are those of the cards in the slots
        assertEquals(0, SimStateManager.getInstance(mApp).getSlotidBasedOnSubscription(
                SimStateManager.getInstance(mApp).getSubscriptionIdBasedOnSlot(0)));
        // Slot 1's card is absent, so the subscription id looked up for that slot is not a valid
        // one.
        assertFalse(SimStateManager.getInstance(mApp).isValidSubscriptionId(
                SimStateManager.getInstance(mApp).getSubscriptionIdBasedOnSlot(1)));
    }
}
