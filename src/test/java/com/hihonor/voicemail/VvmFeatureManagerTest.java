/*
 * Tests two visual-voicemail checks in VvmFeatureManager. isNeedSendVvmNotify follows whether this
 * app's package is the default dialer. With default subscription 1 ready and an OMTP voicemail
 * type in its carrier config, isSupportVvmOversea and isVvmTabByStatus are both true. A
 * per-subscription setting of 0 turns the first one off, and an empty carrier config turns the
 * second one off.
 */
package com.hihonor.voicemail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowSubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VvmFeatureManagerTest {
    @Test
    public void notifiesOnlyWhenThisAppIsTheDefaultDialer() {
        Application app = RuntimeEnvironment.getApplication();
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // Another package as default dialer gives false; this app's own package then gives true.
        shadowOf(telecom).setDefaultDialerPackage("com.other.dialer");
        assertFalse(VvmFeatureManager.isNeedSendVvmNotify(app));
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        assertTrue(VvmFeatureManager.isNeedSendVvmNotify(app));
    }

    @Test
    public void anOmtpCarrierHasVisualVoicemailUnlessTheUserTurnsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The default subscription id 1 is the same id the carrier config is stored under below.
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        PersistableBundle config = new PersistableBundle();
        config.putString(CarrierConfigManager.KEY_VVM_TYPE_STRING, TelephonyManager.VVM_TYPE_OMTP);
        shadowOf(app.getSystemService(CarrierConfigManager.class)).setConfigForSubId(1, config);

        assertTrue(VvmFeatureManager.isSupportVvmOversea(app));
        assertTrue(VvmFeatureManager.isVvmTabByStatus(app));
        // Only the user setting changes here; the carrier config still names OMTP, yet support
        // becomes false.
        Settings.System.putInt(app.getContentResolver(), "hn_virsual_voicemail_enable_sub1", 0);
        assertFalse(VvmFeatureManager.isSupportVvmOversea(app));

        // An empty bundle has no voicemail type, so the tab check becomes false.
        shadowOf(app.getSystemService(CarrierConfigManager.class)).setConfigForSubId(1, new PersistableBundle());
        assertFalse(VvmFeatureManager.isVvmTabByStatus(app));
    }
}
