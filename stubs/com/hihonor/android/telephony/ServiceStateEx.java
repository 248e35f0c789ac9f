// Stand-in for the phone maker's framework class com.hihonor.android.telephony.ServiceStateEx (not served anywhere).
package com.hihonor.android.telephony;

import android.telephony.ServiceState;

public class ServiceStateEx {
    public static boolean isEmergencyOnly(ServiceState state) {
        return state.isEmergencyOnly();
    }
}
