package com.hihonor.contacts.standardlib;

import java.util.HashMap;
import java.util.Map;

/**
 * The places of phone numbers found so far, by number.
 */
public final class NumberLocationCache {
    private static final Map<String, String> LOCATION_CACHE_MAP = new HashMap<>();

    private NumberLocationCache() {
    }

    /** null for a number with no cached place. */
    public static String getLocation(String number) {
        synchronized (LOCATION_CACHE_MAP) {
            return LOCATION_CACHE_MAP.get(number);
        }
    }

    public static void putLocation(String number, String location) {
        synchronized (LOCATION_CACHE_MAP) {
            LOCATION_CACHE_MAP.put(number, location);
        }
    }

    /** Forgets the places, e.g. when the number-location data changed. */
    public static void clearLocation() {
        clear();
    }

    public static void clear() {
        synchronized (LOCATION_CACHE_MAP) {
            LOCATION_CACHE_MAP.clear();
        }
    }
}
