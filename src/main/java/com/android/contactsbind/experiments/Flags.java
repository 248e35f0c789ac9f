/*
 * Keeps one lazily created instance holding two fixed integer entries keyed by string, for
 * shortcut update delays in milliseconds. getInteger looks up a key and returns its value.
 */
package com.android.contactsbind.experiments;

import java.util.HashMap;
import java.util.Map;

public final class Flags {

    private Map<String, Object> mMap = new HashMap<>();
    private static Flags sInstance;

    private Flags() {
        mMap.put("Shortcuts__dynamic_min_content_change_update_delay_millis", 2000);
        mMap.put("Shortcuts__dynamic_max_content_change_update_delay_millis", 6000);
    }

    public static Flags getInstance() {
        if (sInstance == null) {
            sInstance = new Flags();
        }
        return sInstance;
    }

    /**
     * A missing key or a value that is not an Integer both give 0, so an unknown key returns 0
     * rather than throwing.
     */
    public int getInteger(String key) {
        Object value = mMap.get(key);
        if (value instanceof Integer && mMap.containsKey(key)) {
            return (int) value;
        }
        return 0;
    }
}
