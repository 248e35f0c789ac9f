/*
 * Calls PreBootReceiver.onReceive directly and reads component enabled states from the package
 * manager. One case sends boot completed. The other sends user initialize before and after the
 * shadow UserManager reports a managed profile.
 */
package com.android.contacts.hap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreBootReceiverTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The dialer activity component whose enabled state both tests read.
     */
    private final ComponentName mDialer =
            new ComponentName("com.hihonor.contacts", "com.android.contacts.activities.DialtactsViewActivity");

    /**
     * COMPONENT_ENABLED_STATE_DEFAULT in the result means the setting was never changed from the
     * manifest's.
     */
    private int state(ComponentName component) {
        return mContext.getPackageManager().getComponentEnabledSetting(component);
    }

    @Test
    public void bootCompletedDisablesTheReceiverItself() {
        // After boot completed, the receiver's own component must be disabled while the dialer
        // keeps its default state.
        new PreBootReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                state(new ComponentName("com.hihonor.contacts", PreBootReceiver.class.getName())));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(mDialer));
    }

    @Test
    public void workProfileLosesTheDialerEntry() {
        // For an ordinary user initialization the dialer stays at its default. Once a managed
        // profile is reported, the same intent must disable it.
        new PreBootReceiver().onReceive(mContext, new Intent(Intent.ACTION_USER_INITIALIZE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(mDialer));

        shadowOf(mContext.getSystemService(UserManager.class)).setManagedProfile(true);
        new PreBootReceiver().onReceive(mContext, new Intent(Intent.ACTION_USER_INITIALIZE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(mDialer));
    }
}
