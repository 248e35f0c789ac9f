// Stand-in for the phone maker's framework class com.hihonor.android.telephony.satellite.HnSatelliteServiceState (not served anywhere).
package com.hihonor.android.telephony.satellite;

public class HnSatelliteServiceState {
    private final int mState;

    public HnSatelliteServiceState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
