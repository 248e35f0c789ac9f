package com.hihonor.carcontact.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarlifeTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The car dialer reads the SIM state on start; the chooser is opened from there. */
    private Activity chooseSub(int simState) {
        shadowOf(mApp).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PRIVILEGED");
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(simState);
        SimFactoryManager.getInstance().init(mApp);
        Intent intent = new Intent("hihonor.auto.intent.action.CHOOSE_SUB", Uri.parse("tel:10086"));
        Activity activity = Robolectric.buildActivity(CarlifeChooseSubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theSimChooserDialsOnTheOnlyReadySim() {
        Activity activity = chooseSub(TelephonyManager.SIM_STATE_READY);

        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        assertEquals("10086", PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSimChooserSaysSoWithoutAReadySim() {
        Activity activity = chooseSub(TelephonyManager.SIM_STATE_ABSENT);

        assertEquals(mApp.getString(com.hihonor.contacts.R.string.mobile_network_not_available),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aThemeBroadcastSwitchesTheTheme() {
        shadowOf(mApp).grantPermissions("com.hihonor.contacts.permission.HW_CONTACTS_ALL");
        for (int mode : new int[] {1, 0}) {
            Bundle extras = new Bundle();
            extras.putInt("auto_theme_mode", mode);
            mApp.sendOrderedBroadcast(new Intent("com.hihonor.auto.THEME_MODE_CHANGE"), null, null, null,
                    Activity.RESULT_OK, null, extras);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mode == 1, CarLifeThemeManager.getManager().isDarkMode());
        }
    }
}
