/*
 * Decides whether the privacy policy is authorized. Abroad always counts as authorized; otherwise
 * the device must be provisioned and the "hsm.policy.status" setting must equal 1.
 */
package com.android.contacts.hap.utils;

import android.content.Context;
import android.provider.Settings;

import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class PrivacyUtils {

    public static boolean getAuthorize(Context context) {
        if (isAbroad()) {
            return true;
        }
        if (!deviceProvisioned(context)) {
            return false;
        }
        // An absent setting reads as 0, so it counts as not authorized.
        int status = SettingsWrapper.getInt(context.getContentResolver(), "hsm.policy.status", 0);
        HwLog.i("PrivacyUtils", "getAuthorize is : " + status);
        return (status == 1);
    }

    public static boolean isAbroad() {
        // Any other value, including the "0" default when the property is unset, counts as abroad.
        return "156".equals(SystemPropertiesF.get("msc.config.optb", "0")) ? false : true;
    }

    private static boolean deviceProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }
}
