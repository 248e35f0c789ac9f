/*
 * Decides whether privacy authorization has been given. When the msc.config.optb property is not
 * "156", it always grants it. Otherwise it requires the device to be provisioned and the
 * hsm.policy.status setting to equal 1, treating an unset value as 0 (not authorized).
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class PrivacyUtils {

    public static boolean getAuthorize(Context context) {
        if (isAbroad()) {
            return true;
        }

        if (!deviceProvisioned(context)) {
            return false;
        }
        int Authorize = SettingsWrapper.getInt(context.getContentResolver(), "hsm.policy.status", 0);
        HwLog.i("PrivacyUtils", "getAuthorize is : " + Authorize);
        return Authorize == 1 ;
    }

    private static boolean isAbroad(){
        return !"156".equals(SystemPropertiesF.get("msc.config.optb", "0"));
    }

    private static boolean deviceProvisioned(Context context){
        return 1 == Settings.Global.getInt(context.getContentResolver(), "device_provisioned",0);
    }
}
