/*
 * Sends analytics events through the HiAnalytics SDK off the calling thread. Each public entry
 * point rejects event ids outside 6000..8000, then builds a Runnable holding the id as a string
 * plus a key-value map. That Runnable goes to the shared contacts thread pool, and its run calls
 * HiAnalytics.onEvent with type 0. The int-valued sendReport turns its value into a string and
 * delegates to the string-valued one, which rejects an empty key or value.
 */
package com.hihonor.contacts.standardlib.statistical;

import android.text.TextUtils;

import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

public class HiAnalyticsHelper {

    public static class ReportId implements Runnable {

        private String mId;

        ReportId(int id) {
            this.mId = String.valueOf(id);
        }

        @Override
        public void run() {
            LinkedHashMap<String, String> map = new LinkedHashMap<>(); // 需要上报的map数据
            // The map always holds exactly one entry with empty key and value, so onEvent never
            // receives an empty map.
            map.put("", "");
            HiAnalytics.onEvent(0, mId, map); // 调用官方HA接口上报。
        }
    }

    public static class Report implements Runnable {

        private String mId;
        private LinkedHashMap<String, String> mEventMsg;

        Report(String id, LinkedHashMap<String, String> eventMsg) {
            this.mId = id;
            this.mEventMsg = eventMsg;
        }

        @Override
        public void run() {
            HiAnalytics.onEvent(0, mId, mEventMsg); // 调用官方HA接口上报。
        }
    }

    private static boolean isIllegalRange(int eventId) {
        // Both bounds are inclusive: 6000 and 8000 pass, while 5999 and 8001 are logged and
        // dropped.
        if (eventId < 6000 || eventId > 8000) {
            HwLog.e("HiAnalyticsHelper",
                    " the eventId is out of range! eventId: " + eventId);
            return true;
        }
        return false;
    }

    public static void report(int id) {
        if (isIllegalRange(id)) {
            return;
        }
        ContactsThreadPool.getInstance().execute(new ReportId(id));
    }

    public static void sendReport(int eventId, String reportString, int reportValue) {
        if (isIllegalRange(eventId)) {
            return;
        }
        // Only the key is checked here, because the stringified int can never be empty; for
        // example, 0 becomes "0".
        if (TextUtils.isEmpty(reportString)) {
            HwLog.e("HiAnalyticsHelper", "send Report failed caused by null key, reportString: "
                    + reportString + " reportValue: " + reportValue);
            return;
        }
        sendReport(eventId, reportString, String.valueOf(reportValue));
    }

    public static void sendReport(int eventId, String reportString, String reportValue) {
        if (isIllegalRange(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(reportString) || TextUtils.isEmpty(reportValue)) {
            HwLog.e("HiAnalyticsHelper", "send Report failed caused by null key or value, "
                    + "reportString: " + reportString + " reportValue: " + reportValue);
            return;
        }
        String id = String.valueOf(eventId);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(reportString, reportValue);
        // A new map is built on every call and handed to the Runnable, so callers never share one.
        ContactsThreadPool.getInstance().execute(new Report(id, map));

    }
}
