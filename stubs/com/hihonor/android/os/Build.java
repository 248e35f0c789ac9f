// Stand-in for the phone maker's framework class com.hihonor.android.os.Build (not served anywhere).
package com.hihonor.android.os;

import android.content.Context;
import android.provider.Settings;
import com.hihonor.android.util.HostContext;

public class Build {
    /** The device's unique id: the host's Settings.Secure ANDROID_ID. */
    public static String getUDID() {
        Context context = HostContext.get();
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static class VERSION {
        /** The maker's SDK level, from ro.build.magic_api_level (0 where unset). */
        public static final int MAGIC_SDK_INT = SystemPropertiesEx.getInt("ro.build.magic_api_level", 0);
    }
}
