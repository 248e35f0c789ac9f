package com.hihonor.contacts.dialpadfeature.dialpad.util;

import java.util.HashMap;
import java.util.Map;

/** Number location cache. */
public class NumberLocationCache {

    private static int DEFAULT_CACHE_SIZE = 100;
    private static final Map<String, String> LOCATION_CACHE_MAP =
            new HashMap<>(DEFAULT_CACHE_SIZE);
    private static final Map<String, String> MAP_DEFAULT = new HashMap<>(DEFAULT_CACHE_SIZE);

    /**
     * This method used to search number geo.
     *
     * @param number input number.
     * @return Return the location.
     */
    public static String getLocation(String number) {
        // Readers lock on the map, so writers must synchronize on LOCATION_CACHE_MAP as well.
        // Returns null for a number that has no cached location.
        synchronized (LOCATION_CACHE_MAP) {
            return LOCATION_CACHE_MAP.get(number);
        }
    }
}
