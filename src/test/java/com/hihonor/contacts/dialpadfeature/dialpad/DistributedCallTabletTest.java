package com.hihonor.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.ContactsApplication;
import com.android.contacts.activities.PeopleActivity;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.simstate.SimStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.Phone;

/**
 * A tablet with distributed calls: without a card it places a call on the SIM of a phone of the
 * same account, through the phone app's distributed-call service; with its own card it offers both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DistributedCallTabletTest.Tablet.class)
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

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        Phone.setSims(app, 0);
        SimStateManager.getInstance(app).updateSimState();
        // the user signed in
        CloudAccountManager.getAccountsByType(app, app.getPackageName(), null, null);
    }

    /** Dials 10086 from the pad once distributed calls are ready. */
    private static DistributedCallManager dial() throws InterruptedException {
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
        return manager;
    }

    @Test
    public void theDialButtonCallsThroughThePhoneOfTheAccount() throws Exception {
        dial();
        List<Bundle> taken = Phone.distributedCalls().getCalls();
        assertEquals(1, taken.size());
        assertEquals("10086", taken.get(0).getString("number"));
        assertEquals("phone-1", taken.get(0).getString("nodeId"));
        assertEquals(0, taken.get(0).getInt("slotId"));
    }

    /** The numbers that the SIM chooser lists for the call. */
    private static List<String> chooserNumbers(DistributedCallManager manager) {
        ListView rows = manager.getSimChooseGlobalDialogReference().findViewById(R.id.choose_sub_list);
        List<String> numbers = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getChildCount(); i++) {
            TextView number = rows.getChildAt(i).findViewById(R.id.title);
            numbers.add(PhoneNumberUtils.normalizeNumber(number.getText().toString()));
        }
        return numbers;
    }

    @Test
    public void theChooserListsTheTabletsOwnCardBesideThePhones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setSims(app, 1);
        SimStateManager.getInstance(app).updateSimState();
        assertEquals(List.of("13800138000", Phone.number(0)), chooserNumbers(dial()));
    }

    /** Without a card of its own the tablet has no number: the chooser lists only the phone's two SIMs. */
    @Test
    public void withoutACardTheChooserListsOnlyThePhonesSims() throws Exception {
        Phone.distributedCalls().putSim("phone-1", "Phone", 1, "13800138001", TelephonyManager.SIM_STATE_READY);
        assertEquals(List.of("13800138000", "13800138001"), chooserNumbers(dial()));
    }
}
