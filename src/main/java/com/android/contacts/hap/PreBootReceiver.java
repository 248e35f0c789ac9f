/*
 * Broadcast receiver that, after boot completes, disables its own manifest component, and that, on
 * user initialization, disables the dialer view activity when the new user is a managed profile.
 * Both paths go through disableComponent, which changes the enabled state through PackageManager
 * without killing the app process.
 */
package com.android.contacts.hap;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserManager;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;

/**
 * Disables itself once boot has completed, and disables the dialer entry
 * when a managed (work) profile is initialized.
 */
public class PreBootReceiver extends BroadcastReceiver {

    private static final String TAG = "PreBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing context, intent or action is logged and ignored, because every branch below
        // compares the action string.
        if (context == null || intent == null || intent.getAction() == null) {
            HwLog.w(TAG, false, "Unknown intent");
            return;
        }
        HwLog.i(TAG, false, "onReceive() action: %{public}s" , intent.getAction());
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Once this receiver is disabled, the system stops delivering broadcasts to it until
            // the component is enabled again.
            disableComponent(context, PreBootReceiver.class.getName());
        } else if (Intent.ACTION_USER_INITIALIZE.equals(intent.getAction())) {
            disableDialtactsActivityForWorkProfile(context);
        } else {
            HwLog.w(TAG, false,  "Unknown action");
        }
    }

    private void disableComponent(Context context, String className) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.hihonor.contacts", className),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void disableDialtactsActivityForWorkProfile(Context context) {
        final Object service = context.getSystemService(Context.USER_SERVICE);
        // The instanceof test is also false for a null service, so a missing user service just
        // skips the disable step.
        if (service instanceof UserManager && UserManagerF.isManagedProfile((UserManager)service)) {
            HwLog.i(TAG, false, "Disable DialtactsActivity for work profile.");
            disableComponent(context,"com.android.contacts.activities.DialtactsViewActivity");
        }
    }

}
