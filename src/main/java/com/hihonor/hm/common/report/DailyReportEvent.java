/*
 * Carries one event's id and custom data together with the day they belong to.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * The statistics of one day for one event.
 */
public class DailyReportEvent implements IReportEvent {
    private final String mDate;
    private final String mEventId;
    private final Map<String, Object> mCustomData;

    public DailyReportEvent(String date, String eventId, Map<String, Object> customData) {
        mDate = date;
        mEventId = eventId;
        // The map is kept as passed, so later changes by the caller show through getCustomData.
        mCustomData = customData;
    }

    public String getDate() {
        return mDate;
    }

    @Override
    public String getEventId() {
        return mEventId;
    }

    @Override
    public Map<String, Object> getCustomData() {
        return mCustomData;
    }
}
