package com.hihonor.hm.httpdns.sa;

import java.util.Map;

/**
 * Reports DNS events in the old form.
 */
public interface IDataReporter {
    void onEvent(EventType eventType, Map<String, Object> eventData);
}
