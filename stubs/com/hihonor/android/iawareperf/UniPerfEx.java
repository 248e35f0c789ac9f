// Stand-in for the phone maker's framework class com.hihonor.android.iawareperf.UniPerfEx (not served anywhere).
package com.hihonor.android.iawareperf;

/** The maker's performance booster; a plain phone has none, so events are accepted and dropped. */
public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    public int uniPerfEvent(int eventType, String name, int... params) {
        return 0;
    }
}
