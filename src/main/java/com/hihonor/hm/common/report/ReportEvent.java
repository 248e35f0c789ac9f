/*
 * Holds an event id, an optional type and custom data whose values may be of any type.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * A plain track event; the optional type names the kind of event.
 */
public class ReportEvent implements IReportEvent {
    private final String mEventId;
    private final String mType;
    private final Map<String, ?> mCustomData;

    public ReportEvent(String eventId, Map<String, ?> customData) {
        // getType then returns null.
        this(eventId, null, customData);
    }

    public ReportEvent(String eventId, String type, Map<String, ?> customData) {
        mEventId = eventId;
        mType = type;
        // The map is stored as passed, not copied, so the caller's later changes show through.
        mCustomData = customData;
    }

    @Override
    public String getEventId() {
        return mEventId;
    }

    public String getType() {
        return mType;
    }

    @Override
    public Map<String, ?> getCustomData() {
        return mCustomData;
    }
}
