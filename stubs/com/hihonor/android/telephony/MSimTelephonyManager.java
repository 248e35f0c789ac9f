// Stand-in for the phone maker's framework class com.hihonor.android.telephony.MSimTelephonyManager (not served anywhere).
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;
import com.hihonor.android.util.HostContext;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager INSTANCE = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return INSTANCE;
    }

    public boolean isMultiSimEnabled() {
        return HostContext.get().getSystemService(TelephonyManager.class).getActiveModemCount() > 1;
    }
}
