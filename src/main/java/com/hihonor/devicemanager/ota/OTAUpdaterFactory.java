/*
 * Keeps a map from string keys to objects; clearOtaUpdaters logs one line and then empties the
 * map.
 */
package com.hihonor.devicemanager.ota;

import com.hihonor.devicemanager.utils.DMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * device ota updater factory
 */
public class OTAUpdaterFactory {
    private final Map<String, Object> OTA_UPDATER_MAP = new HashMap<>();

    /**
     * clear OtaUpdaters
     */
    public void clearOtaUpdaters() {
        DMLog.i("OTAUpdaterFactory", "clearOtaUpdaters");
        OTA_UPDATER_MAP.clear();
    }
}
