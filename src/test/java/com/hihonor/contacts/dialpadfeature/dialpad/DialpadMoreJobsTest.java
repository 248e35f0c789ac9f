/*
 * Robolectric tests for the dial pad, run either on a DialpadFragment hosted in
 * DialpadFragmentTest.HostActivity through start(), or on the full PeopleActivity through
 * launch(). Both paths let 2000 ms of main-looper time pass before a test acts. Results produced
 * off the main thread are awaited by loops that sleep in real time and then idle the paused
 * looper, because idling the looper alone never runs other threads. Calls are checked through the
 * telecom shadow's record of the last outgoing call. The last test works on the
 * DistributedCallManager singleton directly, and it resets that singleton afterwards.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.contacts.activities.PeopleActivity;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

import com.hihonor.contacts.dialpadfeature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import start.Phone;

import java.time.Duration;
import java.util.Arrays;

/**
 * More dial pad jobs (paste, showing and hiding the pad, the other device's SIMs), with
 * DialpadFragment hosted as in DialpadFragmentTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadMoreJobsTest {
    /**
     * Set only by start(); the tests that use launch() leave both fields null.
     */
    private DialpadFragmentTest.HostActivity mActivity;
    private DialpadFragment mFragment;

    @Before
    public void setUp() {
        start.Phone.setUp(RuntimeEnvironment.getApplication());
    }

    /**
     * commitNow attaches the fragment synchronously, so its views exist as soon as the transaction
     * returns.
     */
    private void start() {
        mActivity = start.Phone.show(DialpadFragmentTest.HostActivity.class, new Intent()).get();
        mFragment = new DialpadFragment();
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).commitNow();
        idleFor(2000);
    }

    /**
     * Runs every main-looper task that falls due within the window; background threads do not
     * advance with it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Requires start() to have run first, because it reads the hosted activity.
     */
    private String digits() {
        return ((EditText) mActivity.findViewById(R.id.digits)).getText().toString();
    }

    @Test
    public void pasteMenuPutsTheCopiedNumberIntoTheDigits() {
        start();
        // the launcher tells the pad when its tab is selected
        mFragment.onFragmentSelected(false);
        idleFor(1000);
        ClipboardManager clipboard = mActivity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "138 0013-8000"));
        // A bare RoboMenuItem that carries only the id, which is what onOptionsItemSelected
        // dispatches on.
        RoboMenuItem paste = new RoboMenuItem(R.id.menu_paste);
        // the clip is read on a pool thread; paste until it has arrived
        for (int i = 0; i < 40 && digits().isEmpty(); i++) {
            // The real sleep gives the background read time to finish; 40 rounds of about 50 ms
            // cap the wait near two seconds, and the loop stops as soon as the digits are
            // non-empty.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            idleFor(10);
            // Paste is pressed again each round until the clip has arrived; every press must still
            // report the item as handled.
            assertTrue(mFragment.onOptionsItemSelected(paste));
            idleFor(10);
        }
        // Spaces and dashes are stripped before comparing, so "138 0013-8000" must yield exactly
        // 13800138000 whatever grouping the pad shows.
        assertEquals("13800138000", digits().replaceAll("[^0-9]", ""));
        assertTrue(mFragment.isDialpadVisible());
    }

    /** Opens the launcher as a phone does, lets the pad finish its first second. */
    private static PeopleActivity launch(Intent intent) {
        // get() returns the activity that Phone.show created.
        PeopleActivity launcher = Phone.show(PeopleActivity.class, intent).get();
        idleFor(2000);
        return launcher;
    }

    /** The last call handed to the telecom service. */
    private static ShadowTelecomManager.OutgoingCallRecord lastCall() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class))
                .getLastOutgoingCall();
    }

    /** The handle id of the last call's phone account. */
    private static String lastHandleId() {
        // Reads the phone account handle from the call's extras; this throws NullPointerException
        // if the call carried no handle.
        return lastCall().extras.<PhoneAccountHandle>getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE).getId();
    }

    @Test
    public void onATwoSimPhoneEachSimButtonCallsOnItsSim() {
        // Configures two SIMs, then has the state manager re-read them so the launcher sees both.
        Phone.setSims(RuntimeEnvironment.getApplication(), 2);
        SimStateManager.getInstance(RuntimeEnvironment.getApplication()).updateSimState();
        PeopleActivity launcher = launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")));
        View sim1 = launcher.findViewById(R.id.nameDialButton2);
        View sim2 = launcher.findViewById(R.id.nameDialButton3);
        assertTrue(sim1.isShown() && sim2.isShown());
        sim1.performClick();
        idleFor(1500);
        // The scheme-specific part of tel:10086 is just 10086.
        assertEquals("10086", lastCall().address.getSchemeSpecificPart());
        // The first button must place the call on slot 0; the default of -1 would show that the
        // extra is missing.
        assertEquals(0, lastCall().extras.getInt("subscription", -1));
        assertEquals(Phone.sim(RuntimeEnvironment.getApplication(), 0).getSubscriberId(), lastHandleId());
        sim2.performClick();
        // After this click, lastCall() refers to the second button's call.
        idleFor(10);
        assertEquals(1, lastCall().extras.getInt("subscription", -1));
        assertEquals(Phone.sim(RuntimeEnvironment.getApplication(), 1).getSubscriberId(), lastHandleId());
    }

    @Test
    public void anEmptyCallPressRefillsTheLastOutgoingCall() throws InterruptedException {
        // Records a prior outgoing call to 10086 before the launcher opens.
        Phone.logCall(RuntimeEnvironment.getApplication(), "10086", 0);
        PeopleActivity launcher = launch(new Intent(Intent.ACTION_DIAL));
        View dial = launcher.findViewById(R.id.dialButton);
        // the last call is read on a pool thread; the button takes an empty press once it is known
        for (int i = 0; i < 40 && !dial.isEnabled(); i++) {
            // At most 40 sleeps of 50 ms each, idling the looper after each one.
            Thread.sleep(50);
            idleFor(10);
        }
        assertTrue(dial.isEnabled());
        // With no digits typed, this press must put 10086 into the field.
        dial.performClick();
        idleFor(10);
        assertEquals("10086", ((EditText) launcher.findViewById(R.id.digits)).getText().toString());
    }

    @Test
    public void aCopiedNumberIsOfferedWhenThePhoneTabOpensAndPastedByATap() {
        // The clip is set only after launch, so it can be picked up only when the phone tab is
        // selected.
        PeopleActivity launcher = launch(new Intent(Intent.ACTION_MAIN));
        launcher.getSystemService(ClipboardManager.class).setPrimaryClip(
                ClipData.newPlainText("number", "138 0013-8001"));
        HwBottomNavigationView nav = (HwBottomNavigationView) launcher.getmBottomNavigationView();
        nav.getItemView(0).performClick();
        // the clip is read on a pool thread, then the popup shows over the pad
        TextView offered = null;
        for (int i = 0; i < 40 && offered == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idleFor(100);
            // A popup is added to the window manager rather than to the activity's view tree, so
            // every added window view is searched.
            ShadowWindowManagerImpl windows = Shadow.extract(launcher.getWindowManager());
            for (View window : windows.getViews()) {
                if (window.findViewById(R.id.clipboard_paste_number) != null) {
                    offered = window.findViewById(R.id.clipboard_paste_number);
                }
            }
        }
        // The offered text must read "138 00138001", grouped differently from the clip's "138
        // 0013-8001".
        assertEquals("138 00138001", offered.getText().toString());
        // the menu's Paste is enabled too
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_paste).isEnabled());
        ((View) offered.getParent()).performClick();
        idleFor(100);
        String digits = ((EditText) launcher.findViewById(R.id.digits)).getText().toString();
        assertEquals("13800138001", digits.replaceAll("[^0-9]", ""));
    }

    @Test
    public void theMenuKeyOpensThePadsOptionsMenuAndItsItemsAct() {
        PeopleActivity launcher = launch(new Intent(Intent.ACTION_DIAL));
        // the screen's options panel holds the pad's items
        android.view.Menu panel = new com.android.internal.view.menu.MenuBuilder(launcher);
        launcher.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, panel);
        assertNotNull(panel.findItem(R.id.menu_paste));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idleFor(10);
        // The menu key shows a PopupMenu, which the shadow reports as the latest one.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        MenuItem accounts = menu.getMenu().findItem(R.id.menu_phone_account_settings);
        // Calls the click listener directly, as a tap on the accounts item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(accounts);
        // Choosing the accounts item must start an activity with the change-phone-accounts action.
        assertEquals(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS,
                shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void theKeyTableLightsEachKey() {
        launch(new Intent(Intent.ACTION_DIAL));
        // lightScene is a static field that is filled while the launcher starts.
        assertNotNull(DialerContainer.lightScene);
        java.util.List<?> lit = ReflectionHelpers.getField(DialerContainer.lightScene, "mLightObjects");
        // Twelve light objects are expected, one for each key.
        assertEquals(12, lit.size());
    }

    @Test
    public void searchButtonHidesAndShowsThePad() {
        start();
        assertTrue(mFragment.isDialpadVisible());
        // Each click toggles the pad; the 2000 ms wait lets posted work finish before visibility
        // is checked.
        mActivity.findViewById(R.id.searchButton).performClick();
        idleFor(2000);
        assertFalse(mFragment.isDialpadVisible());
        mActivity.findViewById(R.id.searchButton).performClick();
        idleFor(2000);
        assertTrue(mFragment.isDialpadVisible());
    }

    @Test
    public void readySimsOfTheOtherDevicesAreCounted() {
        DistributedCallManager manager = DistributedCallManager.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda increment a count that the test can read.
        int[] changes = {0};
        DistributedCallManager.DCallSimCardListener listener = () -> changes[0]++;
        manager.registerDCallSimCardListener(listener);
        try {
            // Device n1 has one SIM in state 5 (SIM_STATE_READY) and one in state 1
            // (SIM_STATE_ABSENT), so only one SIM is counted. The second entry has no nodeId and
            // adds nothing.
            manager.refreshSimList(Arrays.asList(
                    "{\"nodeId\":\"n1\",\"deviceName\":\"Pad\",\"simInfoLists\":["
                            + "{\"phoneNumber\":\"13800138000\",\"simState\":5,\"slotId\":0},"
                            + "{\"phoneNumber\":\"13900139000\",\"simState\":1,\"slotId\":1}]}",
                    "{\"deviceName\":\"no node\",\"simInfoLists\":[]}"));
            assertEquals(1, manager.getDCallSimCount());
            assertEquals(1, changes[0]);
            // the same list again tells no one
            manager.refreshSimList(Arrays.asList(
                    "{\"nodeId\":\"n1\",\"deviceName\":\"Pad\",\"simInfoLists\":["
                            + "{\"phoneNumber\":\"13800138000\",\"simState\":5,\"slotId\":0}]}"));
            assertEquals(1, changes[0]);
        } finally {
            // Clears the singleton's list and removes the listener, even when an assertion fails,
            // so later tests see no leftover SIMs.
            manager.refreshSimList(java.util.Collections.emptyList());
            manager.removeDCallSimCardListener(listener);
        }
    }
}
