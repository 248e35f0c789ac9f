/*
 * Sends container analytics events through a shared TrackReporter. initTracking must run first to
 * obtain the reporter and record the host package name. Until then, onEvent returns without doing
 * anything. Each event gets the app id and a fixed container version added to its params, and its
 * ID decides whether it is sent normally or immediately.
 */
package com.hihonor.hm.h5.container.report;

import android.content.Context;

import com.hihonor.hm.common.report.ReportEvent;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.h5.container.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class H5Tracker {
    public static String packageName;
    public static String appVersion;
    private static TrackReporter sReporter;

    public static void initTracking(Context context) {
        sReporter = TrackReporterProvider.obtain(context, "H5Container");
        packageName = context.getPackageName();
        appVersion = AppUtils.getVersionName(context);
    }

    /**
     * The caller's map is modified in place, with app_id and h5_container_version overwriting any
     * keys of the same name; a null map is replaced with a fresh one.
     */
    public static void onEvent(String eventId, String eventName, Map<String, Object> params) {
        if (sReporter == null) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("app_id", packageName);
        params.put("h5_container_version", "1.7.1.7-SNAPSHOT");
        // Two IDs go through onEvent and three through onEventNow; any other ID is silently
        // discarded after its params were already filled.
        switch (eventId) {
            case "885601011010":
            case "885601011015":
                ReportEvent reportEvent = new ReportEvent(eventId, params);
                sReporter.onEvent(reportEvent);
                break;
            case "885601011011":
            case "885601011014":
            case "885601011016":
                sReporter.onEventNow(new ReportEvent(eventId, params));
                break;
            default:
        }
    }
}
