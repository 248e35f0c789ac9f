// Stand-in for the phone maker's framework class com.hihonor.android.trustcircle.TrustCircleManager (not served anywhere).
package com.hihonor.android.trustcircle;

import android.os.Bundle;

/** The maker's trust circle (devices of one signed-in account); no account is signed in on a plain phone. */
public class TrustCircleManager {
    private static final TrustCircleManager INSTANCE = new TrustCircleManager();

    public static TrustCircleManager getInstance() {
        return INSTANCE;
    }

    public Bundle getTcisInfo() {
        return null;
    }
}
