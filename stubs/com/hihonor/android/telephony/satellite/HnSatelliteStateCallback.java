// Stand-in for the phone maker's framework class com.hihonor.android.telephony.satellite.HnSatelliteStateCallback (not served anywhere).
package com.hihonor.android.telephony.satellite;

public abstract class HnSatelliteStateCallback {
    public abstract void onServiceStateChanged(HnSatelliteServiceState state);

    public abstract void onSignalStrengthChanged(HnSatelliteSignalStrength strength);
}
