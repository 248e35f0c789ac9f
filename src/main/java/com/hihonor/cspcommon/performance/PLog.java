package com.hihonor.cspcommon.performance;

/**
 * Performance log points, under the name the contacts screens import: the dial pad's PLog.
 */
public final class PLog {
    public static final boolean DEBUG = com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog.DEBUG;

    private PLog() {
    }

    public static void d(int id, String message) {
        com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog.d(id, message);
    }
}
