package com.hihonor.contacts.dialpadfeature.dialpad.util;

/**
 * Fault report of the phone maker's radar service; here it goes to the log.
 */
public final class RadarHwExceptionUpload {
    private RadarHwExceptionUpload() {
    }

    public static void uploadLogExt(String tag, Exception exception, int faultId, int level, int type) {
        HwLog.e(tag, false, "fault " + faultId + ": " + exception);
    }
}
