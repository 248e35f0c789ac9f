/*
 * Static pass-through that forwards event reports unchanged to HiAnalyticsHelper, which checks
 * ranges and queues them.
 */
package com.hihonor.contacts.standardlib.statistical;

public class CommonHiAnalyticsHelper {
    public static void report(int eventId) {
        HiAnalyticsHelper.report(eventId);
    }

    public static void sendReport(int eventId, String reportString, int reportValue) {
        HiAnalyticsHelper.sendReport(eventId, reportString, reportValue);
    }
}
