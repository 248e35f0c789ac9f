package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * An event handed to a reporter: its id and its custom data.
 */
public interface IReportEvent {
    String getEventId();

    Map<String, ?> getCustomData();
}
