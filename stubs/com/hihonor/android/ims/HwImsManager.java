// Stand-in for the phone maker's framework class com.hihonor.android.ims.HwImsManager (not served anywhere).
package com.hihonor.android.ims;

import android.content.Context;
import android.provider.Settings;
import com.hihonor.android.util.HostContext;

/** IMS settings of the plain single-SIM phone, read from the host's Settings. */
public class HwImsManager {
    public static boolean isDualImsAvailable() {
        return false;
    }

    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int subId) {
        return Settings.Global.getInt(context.getContentResolver(), "volte_vt_enabled", 0) == 1;
    }

    public static boolean isVtEnabledByPlatform(Context context, int subId) {
        return false;
    }

    public static boolean isVtEnabledByUser(Context context, int subId) {
        return Settings.Global.getInt(context.getContentResolver(), "vt_ims_enabled", 0) == 1;
    }

    /** The RTT setting: 0 off, else on. */
    public static int getRttEnable(Context context, int subId) {
        Context host = context != null ? context : HostContext.get();
        return Settings.Secure.getInt(host.getContentResolver(), "rtt_calling_mode", 0);
    }
}
