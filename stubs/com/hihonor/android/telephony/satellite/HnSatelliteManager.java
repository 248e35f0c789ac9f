// Stand-in for the phone maker's framework class com.hihonor.android.telephony.satellite.HnSatelliteManager (not served anywhere).
package com.hihonor.android.telephony.satellite;

import android.content.Context;
import java.util.concurrent.Executor;

/** Satellite calling; a plain phone has no satellite modem, so nothing registers. */
public class HnSatelliteManager {
    public static final int REGISTER_FAILED = -1;

    public HnSatelliteManager(Context context) {
    }

    public int registerForSatelliteModemStateChanged(Executor executor, HnSatelliteStateCallback callback) {
        return REGISTER_FAILED;
    }

    public void unregisterForSatelliteModemStateChanged(HnSatelliteStateCallback callback) {
    }
}
