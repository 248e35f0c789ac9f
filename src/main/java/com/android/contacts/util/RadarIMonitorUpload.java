package com.android.contacts.util;

/**
 * Fault report of the phone maker's monitor service; here it goes to the log.
 */
public final class RadarIMonitorUpload {
    private RadarIMonitorUpload() {
    }

    /**
     * The contact opened from the list is not the one the detail screen loaded.
     */
    public static void capturePbListToDetailException(long contactId, String accountType, String message) {
        HwLog.e("RadarIMonitorUpload", false, "list to detail: contact " + contactId + " of "
                + accountType + ", " + message);
    }
}
