/*
 * Forwards track events to an analytics instance keyed by a service tag. The constructor reuses an
 * instance already registered for that tag; otherwise it builds one with the given collect URL and
 * sets its app id. If no instance results, both event methods do nothing. onEvent and onEventNow
 * both flatten an event's custom data to strings through convertToHaData, then pass it to onEvent
 * or onStreamEvent respectively.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reporter used for track event data.
 */
public class TrackReporter {
    private final String mServiceTag;
    private HiAnalyticsInstance mHaInstance;

    /**
     * Package-private; TrackReporterProvider calls it and caches the result per service tag.
     */
    TrackReporter(Context context, String serviceTag, String collectUrl) {
        mServiceTag = serviceTag;
        mHaInstance = HiAnalyticsManager.getInstanceByTag(serviceTag);
        if (mHaInstance == null) {
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(collectUrl).build();
            mHaInstance = new HiAnalyticsInstance.Builder(context)
                    .setOperConf(config).create(serviceTag);
            // create may yield null, so the app id is set only on a built instance.
            if (mHaInstance != null) {
                mHaInstance.setAppid("com.hihonor.hm");
            }
        }
    }

    /**
     * build a track event.
     *
     * @param reportEvent IReportEvent interface, transmission event parameters
     */
    public void onEvent(IReportEvent reportEvent) {
        if (mHaInstance != null) {
            mHaInstance.onEvent(0, reportEvent.getEventId(), convertToHaData(reportEvent.getCustomData()));
        }
    }

    /**
     * build a track event and report it as a stream event
     *
     * @param event IReportEvent interface, transmission event parameters
     */
    public void onEventNow(IReportEvent event) {
        if (mHaInstance != null) {
            mHaInstance.onStreamEvent(0, event.getEventId(), convertToHaData(event.getCustomData()));
        }
    }

    /**
     * Keeps insertion order and maps each value through String.valueOf, so a null value becomes
     * the text "null"; null input gives an empty map.
     */
    private LinkedHashMap<String, String> convertToHaData(Map<String, ?> customData) {
        LinkedHashMap<String, String> haData = new LinkedHashMap<>();
        if (customData == null) {
            return haData;
        }
        for (Map.Entry<String, ?> entry : customData.entrySet()) {
            haData.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return haData;
    }
}
