package com.hihonor.contacts.dialpadfeature.dialpad.util;

/**
 * Fault report of the phone maker's monitor service; here it goes to the log.
 */
public final class RadarIMonitorUpload {
    private RadarIMonitorUpload() {
    }

    public static void captureBlacklistException(String tag, String message, Exception exception) {
        HwLog.e(tag, false, "block list: " + message + " " + exception);
    }

    public static void captureSystemSettingException(String tag, String message, Exception exception) {
        HwLog.e(tag, false, "system setting: " + message + " " + exception);
    }
}
