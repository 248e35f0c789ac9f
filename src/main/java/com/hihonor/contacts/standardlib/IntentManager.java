package com.hihonor.contacts.standardlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents and components of other apps that the app starts.
 */
public final class IntentManager {
    /** The phone app's connection service, which owns the SIM phone accounts. */
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE = new ComponentName("com.android.phone",
            "com.android.services.telephony.TelephonyConnectionService");

    private static final String NUMBER_IDENTITY_PACKAGE = "com.hihonor.numberidentity";

    private IntentManager() {
    }

    /** The app's settings page, where the user grants the permissions that were denied. */
    public static Intent createRequestPermissionIntent(String[] permissions, String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                .putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The intent aimed at the app the user set as default for it, when there is one. */
    public static Intent getDefaultPackageIntent(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName)) {
            intent.setPackage(info.activityInfo.packageName);
        }
        return intent;
    }

    /** The number-mark app's screen for marking a number (fraud, delivery...). */
    public static Intent getIntentForMark(String number) {
        return new Intent(NUMBER_IDENTITY_PACKAGE + ".action.MARK_NUMBER").setPackage(NUMBER_IDENTITY_PACKAGE)
                .putExtra("number", number);
    }

    /** The ringtone picker for notification sounds. */
    public static Intent getNotificationIntent() {
        return new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
    }
}
