/*
 * Checks that RcsMsgUtils binds the RCS service only when both the carrier config flag and the
 * user's secure setting enable RCS. enableRcs writes the two switches. The test then walks one
 * shared RcsMsgUtils instance through three combinations. With both switches on, it checks login,
 * callback registration and a forwarded capability request, and then end() logs out.
 */
package com.android.contacts.appfeature.rcs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.hihonor.rcs.standin.RcsServiceApp;
import com.hihonor.rcs.util.RcsXmlParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RcsMsgUtilsTest {
    private RcsServiceApp mService;
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The parser and the phone are set up before each test; mService is the service the phone
        // exposes for the checks below.
        RcsXmlParser.initParser(mApp);
        start.Phone.setUp(mApp);
        mService = start.Phone.rcs();
    }

    private void enableRcs(boolean carrierEnabled, int userSwitch) {
        // The carrier flag is stored in caas_config in device-protected storage as the text "true"
        // or "false"; commit() writes synchronously, so the next bind reads the new value.
        mApp.createDeviceProtectedStorageContext().getSharedPreferences("caas_config", Context.MODE_PRIVATE)
                .edit().putString("hn_rcs_enabler", String.valueOf(carrierEnabled)).commit();
        // The user's switch is a secure setting: 1 is on and 0 is off.
        Settings.Secure.putInt(mApp.getContentResolver(), "hihonor_rcs_switcher", userSwitch);
    }

    @Test
    public void bindsTheRcsServiceOnlyWhenCarrierAndUserEnableIt() {
        RcsMsgUtils utils = RcsMsgUtils.getInstance(mApp);
        // The callback is set before init; the later size check of 1 shows it reached the service
        // once binding succeeded.
        utils.setRcsCallBack(1501, new RcsMsgCb() {
            @Override
            public void handleEvent(int eventId, Bundle data) {
            }
        });
        // User on but carrier off: init binds no connection.
        enableRcs(false, 1);
        utils.init(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());

        // Carrier on but user off: still unbound and not logged in.
        enableRcs(true, 0);
        utils.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
        assertFalse(utils.getLoginState());

        // Both on: binding logs in, the single callback is registered, and requests are forwarded
        // to the service.
        enableRcs(true, 1);
        utils.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(utils.getLoginState());
        assertEquals(1, mService.registeredCallbacks().size());
        utils.sendRequestContactCapabilities("+8613800000000");
        assertEquals("+8613800000000", mService.requestedNumbers().get(0));

        // end() drops the login state.
        utils.end();
        assertFalse(utils.getLoginState());
    }
}
