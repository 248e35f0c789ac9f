/*
 * Asks ServiceStateEx whether a ServiceState allows emergency calls only, and returns that answer.
 */
package com.android.contacts.hwsdk;

import android.telephony.ServiceState;

import com.hihonor.android.telephony.ServiceStateEx;

public class ServiceStateF {
    private ServiceStateF() {
    }

    public static boolean isEmergencyOnly(ServiceState serviceState) {
        return ServiceStateEx.isEmergencyOnly(serviceState);
    }
}
