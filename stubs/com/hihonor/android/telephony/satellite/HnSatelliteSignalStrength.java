// Stand-in for the phone maker's framework class com.hihonor.android.telephony.satellite.HnSatelliteSignalStrength (not served anywhere).
package com.hihonor.android.telephony.satellite;

public class HnSatelliteSignalStrength {
    private final int mLevel;

    public HnSatelliteSignalStrength(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }
}
