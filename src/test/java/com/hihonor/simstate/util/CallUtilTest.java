/*
 * Tests how CallUtil places calls through the shadowed TelecomManager, the RTT call-mode chooser
 * ChooseCallModeActivity, and the conversion of dial strings to call URIs. setUp grants the call
 * permissions and marks slot 0 ready; callIntent builds an ACTION_CALL intent for one fixed number
 * aimed at slot 0. Without the "rtt_callbutton_mode" secure setting, the call goes straight to
 * Telecom. When the setting is 3 and an RTT-capable account is registered, makeCall starts the
 * chooser, and picking the second list item places an RTT call.
 */
package com.hihonor.simstate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.hihonor.simstate.ChooseCallModeActivity;
import com.hihonor.simstate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
public class CallUtilTest {
    /**
     * One shared number lets each test compare the placed call's address with what was dialed.
     */
    private static final Uri NUMBER = Uri.parse("tel:10086");

    private Application mApp;
    private TelecomManager mTelecom;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mTelecom = mApp.getSystemService(TelecomManager.class);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
    }

    private Intent callIntent() {
        // The slot is passed under the telephony slot-index extra key, written out as a string.
        return new Intent(Intent.ACTION_CALL, NUMBER).putExtra("android.telephony.extra.SLOT_INDEX", 0);
    }

    @Test
    public void callGoesStraightToTelecomWhenRttChoiceIsOff() {
        // Called with the application rather than an activity, and with the RTT setting never
        // written in this test.
        CallUtil.makeCall(mApp, callIntent());

        ShadowTelecomManager.OutgoingCallRecord call = shadowOf(mTelecom).getLastOutgoingCall();
        assertEquals(NUMBER, call.address);
        // No started activity means no chooser was shown before the call went out.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void rttChoiceAsksForTheCallModeAndPlacesAnRttCall() {
        // With this setting at 3 the test expects makeCall to ask for a call mode instead of
        // calling directly.
        Settings.Secure.putInt(mApp.getContentResolver(), "rtt_callbutton_mode", 3);
        // Registers an enabled call-provider account with RTT capability; together with the
        // setting, it is the setup under which the chooser is expected.
        mTelecom.registerPhoneAccount(PhoneAccount.builder(new PhoneAccountHandle(
                new ComponentName("com.android.phone", "Telephony"), "0"), "SIM 1")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER | PhoneAccount.CAPABILITY_RTT)
                .setIsEnabled(true).build());

        // A real activity is used here, so the chooser start is recorded on that activity's shadow
        // and read back below.
        Activity dialer = Robolectric.buildActivity(Activity.class).setup().get();
        CallUtil.makeCall(dialer, callIntent());
        Intent chooser = shadowOf(dialer).getNextStartedActivity();
        assertEquals(ChooseCallModeActivity.class.getName(), chooser.getComponent().getClassName());

        // The chooser intent is replayed into ChooseCallModeActivity, which shows its AlertDialog
        // when set up.
        ActivityController<ChooseCallModeActivity> controller =
                Robolectric.buildActivity(ChooseCallModeActivity.class, chooser).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView modes = dialog.findViewById(R.id.choose_sub_list);
        // The item at position 1 (the second entry) is the choice expected to set
        // EXTRA_START_CALL_WITH_RTT in the outgoing call extras.
        modes.performItemClick(modes.getChildAt(1), 1, 1);

        ShadowTelecomManager.OutgoingCallRecord call = shadowOf(mTelecom).getLastOutgoingCall();
        assertEquals(NUMBER, call.address);
        Bundle callExtras = call.extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
        assertTrue(callExtras.getBoolean(TelecomManager.EXTRA_START_CALL_WITH_RTT));
        // After the choice, the chooser activity finishes itself.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void callUriTurnsPausesIntoCommasAndAddressesIntoSip() {
        // "P" becomes "," (so "10086P1" gives tel:10086,1), text with "@" becomes a sip URI, and
        // null gives null.
        assertEquals(Uri.fromParts("tel", "10086,1", null), CallUtil.getCallUri("10086P1"));
        assertEquals(Uri.fromParts("sip", "bob@host.cn", null), CallUtil.getCallUri("bob@host.cn"));
        assertNull(CallUtil.getCallUri(null));
    }
}
