package com.hihonor.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.activities.PeopleActivity;
import com.android.services.telephony.distributedcall.DistributedCallService;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.iconnect.DeviceManagerService;
import com.hihonor.simstate.SimStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUserManager;

import java.time.Duration;
import java.util.List;

import start.Phone;
import stubs.ShadowDistributedCallTelecom;

/**
 * A Wi-Fi tablet with distributed calls: it places a call on the SIM of a phone of the same
 * account, through the phone app's distributed-call service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DistributedCallTabletTest.Tablet.class, shadows = ShadowDistributedCallTelecom.class)
public class DistributedCallTabletTest {
    /** The app on a tablet whose system offers distributed calls (read once, as the classes load). */
    public static class Tablet extends ContactsApplication {
        @Override
        public void onCreate() {
            SystemPropertiesEx.set("ro.build.characteristics", "tablet");
            SystemPropertiesEx.set("msc.super_device.capability_level", "2");
            super.onCreate();
        }
    }

    private DistributedCallService mCallService;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        SimStateManager.getInstance(app).updateSimState();
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        // the user agreed to the super device and signed in
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        CloudAccountManager.getAccountsByType(app, app.getPackageName(), null, null);
        // the device service: this tablet with super calls switched on, and a phone of the account online
        DeviceManagerService devices = Robolectric.buildService(DeviceManagerService.class).create().get();
        devices.setProperty("local", "superCall", "switch", 2);
        devices.putDevice("phone-1", "Phone", DeviceProductType.Phone, true);
        ComponentName iconnect = new ComponentName("com.hihonor.iconnect", DeviceManagerService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(iconnect);
        shadowOf(app.getPackageManager()).addIntentFilterForService(iconnect,
                new IntentFilter("com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(iconnect, devices.onBind(null));
        // the phone app's distributed-call service, which knows the phone's SIM
        mCallService = Robolectric.buildService(DistributedCallService.class).create().get();
        mCallService.putSim("phone-1", "Phone", 0, "13800138000", TelephonyManager.SIM_STATE_READY);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DistributedCallService.ACTION).setPackage("com.android.phone"),
                new ComponentName("com.android.phone", DistributedCallService.class.getName()),
                mCallService.onBind(null));
    }

    @Test
    public void theDialButtonCallsThroughThePhoneOfTheAccount() throws Exception {
        PeopleActivity launcher = Phone.show(PeopleActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))).get();
        DistributedCallManager manager = DistributedCallManager.getInstance(launcher);
        for (int i = 0; i < 40 && !manager.isServiceReady(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        launcher.findViewById(R.id.dialButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Bundle> taken = mCallService.getCalls();
        assertEquals(1, taken.size());
        assertEquals("10086", taken.get(0).getString("number"));
        assertEquals("phone-1", taken.get(0).getString("nodeId"));
        assertEquals(0, taken.get(0).getInt("slotId"));
    }
}
