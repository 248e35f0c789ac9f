/*
 * Returns the constant -1 for the CDMA roam state without querying any service.
 */
package com.android.contacts.hwsdk;

public class HonorTelephonyManagerCustF {
    private HonorTelephonyManagerCustF() {
    }

    public static int getCdmaRoamStateForSprint() {
        return -1;
    }
}
