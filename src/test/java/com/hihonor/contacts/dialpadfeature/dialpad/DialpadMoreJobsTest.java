package com.hihonor.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.contacts.dialpadfeature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;

/**
 * More dial pad jobs (paste, showing and hiding the pad, the other device's SIMs), with
 * DialpadFragment hosted as in DialpadFragmentTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadMoreJobsTest {
    private DialpadFragmentTest.HostActivity mActivity;
    private DialpadFragment mFragment;

    @Before
    public void setUp() {
        start.Phone.setUp(RuntimeEnvironment.getApplication());
    }

    private void start() {
        mActivity = start.Phone.show(DialpadFragmentTest.HostActivity.class, new Intent()).get();
        mFragment = new DialpadFragment();
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).commitNow();
        idleFor(2000);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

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
        RoboMenuItem paste = new RoboMenuItem(R.id.menu_paste);
        // the clip is read on a pool thread; paste until it has arrived
        for (int i = 0; i < 40 && digits().isEmpty(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idleFor(10);
            assertTrue(mFragment.onOptionsItemSelected(paste));
            idleFor(10);
        }
        assertEquals("13800138000", digits().replaceAll("[^0-9]", ""));
        assertTrue(mFragment.isDialpadVisible());
    }

    @Test
    public void searchButtonHidesAndShowsThePad() {
        start();
        assertTrue(mFragment.isDialpadVisible());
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
        int[] changes = {0};
        DistributedCallManager.DCallSimCardListener listener = () -> changes[0]++;
        manager.registerDCallSimCardListener(listener);
        try {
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
            manager.refreshSimList(java.util.Collections.emptyList());
            manager.removeDCallSimCardListener(listener);
        }
    }
}
