/*
 * Opens the main people activity with a dial intent that carries a number, and checks that it
 * lands on the dialer tab with the split dial pad. It then recreates the activity and checks that
 * the same digits are still typed. The setUp registers providers and grants every permission the
 * app asks for before any activity is built. settle() alternates idling the main looper with real
 * sleeps, so that work which finishes on other threads can post its results back.
 */
package com.android.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.PeopleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplitDialpadFragmentTest {
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Providers.register(app);
        // GET_PERMISSIONS is needed for requestedPermissions to be filled; these are the
        // permissions the app's manifest asks for.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Test
    public void dialerTabHostsTheSplitDialpadAndKeepsTheDigitsOverRecreation() {
        ActivityController<PeopleActivity> controller = Robolectric.buildActivity(PeopleActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550002"))).setup();
        settle();
        PeopleActivity activity = controller.get();
        assertEquals(ActionBarAdapter.TabState.getDialerTabIndex(), activity.getCurrentTab());
        assertTrue(activity.getCurrentFragment() instanceof SplitDialpadFragment);

        controller.recreate();
        settle();
        SplitDialpadFragment dialer = (SplitDialpadFragment) controller.get().getCurrentFragment();
        // Keeps only the digits, so that separators the field may add, such as spaces or dashes,
        // do not affect the comparison.
        assertEquals("5550002", dialer.getDigitsText().replaceAll("[^0-9]", ""));
    }

    private static void settle() {
        // Twenty rounds of idling and a 20 ms sleep give about 400 ms of real time for background
        // work to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost; the loop then
                // carries on idling.
                Thread.currentThread().interrupt();
            }
        }
    }
}
