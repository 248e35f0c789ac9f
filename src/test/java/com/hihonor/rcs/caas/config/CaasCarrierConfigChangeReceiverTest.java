/*
 * Checks that the receiver the application registers at start stores a carrier's RCS settings
 * once, and treats the same configuration broadcast again as no change. start.Phone.setUp brings
 * the application up, the SIM is marked ready, and a listener on RcsConfigChangeManager counts
 * change notifications. Setting the config for subscription 0 delivers the first broadcast; the
 * test polls the main looper until a change arrives, then checks the device-protected preferences
 * and the secure setting. A second identical broadcast must neither notify nor touch the setting.
 */
package com.hihonor.rcs.caas.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;

import com.hihonor.contacts.standardlib.rcs.RcsConfigChangeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CaasCarrierConfigChangeReceiverTest {
    /**
     * The receiver the application registers at start keeps the carrier's RCS configuration; the
     * same configuration broadcast again is no change.
     */
    @Test
    public void carrierConfigIsStoredOnceAndARepeatIsNoChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Phone.setUp(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        AtomicInteger changes = new AtomicInteger();
        // Counts every notification and ignores the isValueReset flag.
        RcsConfigChangeManager.addChangeListener(isValueReset -> changes.incrementAndGet());
        PersistableBundle carrier = new PersistableBundle();
        carrier.putString("hn_rcs_enabler", "true");
        carrier.putString("rcs_capability_provider", "1");
        // the new configuration of SIM 1, with the broadcast that tells of it
        shadowOf(app.getSystemService(CarrierConfigManager.class)).setConfigForSubId(0, carrier);
        // Up to 250 rounds of idling plus 20 ms, about 5 s, stopping at the first change.
        for (int i = 0; i < 250 && changes.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Read from device-protected storage, which stays readable before the user unlocks the
        // device.
        SharedPreferences stored = app.createDeviceProtectedStorageContext()
                .getSharedPreferences("caas_config", Context.MODE_PRIVATE);
        assertEquals(1, changes.get());
        assertEquals("true", stored.getString("hn_rcs_enabler", null));
        assertEquals("1", stored.getString("rcs_capability_provider", null));
        // The string "true" from the carrier bundle appears as the int 1 in the secure setting.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "hn_rcs_enabler"));

        // Reset to 0 by hand before the repeat, so the final check shows whether the repeated
        // broadcast touched the setting.
        Settings.Secure.putInt(app.getContentResolver(), "hn_rcs_enabler", 0);
        // The same phone index, 0, with an unchanged carrier configuration.
        app.sendBroadcast(new Intent(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED).putExtra("phone", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed wait is used, since no change is expected and so there is no event to poll for.
        Thread.sleep(1000);
        assertEquals(1, changes.get());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "hn_rcs_enabler"));
    }
}
