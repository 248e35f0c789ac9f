/*
 * Launches PeopleActivity with every permission it requests granted and without the mall feature
 * enabled. The test checks that the bottom navigation holds three items and that selecting index 3
 * adds no fragment tagged "tab-pager-business-hall".
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessHallTabTest {
    @Test
    public void withoutTheMallTheLauncherHasNoBusinessHallTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Providers.register(app);
        // Reads the permissions the app declares and grants all of them, so no missing permission
        // holds up setup.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // a model off the mall's white list and no wallet_mall_enable setting
        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        HwBottomNavigationView navigation = (HwBottomNavigationView) activity.getmBottomNavigationView();
        // There are three tabs, indices 0 to 2, so index 3 below is past the last one.
        assertEquals(3, navigation.getItemCount());
        activity.onBottomNavItemSelected(3);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tab-pager-business-hall"));
    }
}
