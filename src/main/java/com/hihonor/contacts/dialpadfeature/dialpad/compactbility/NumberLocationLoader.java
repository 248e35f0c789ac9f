package com.hihonor.contacts.dialpadfeature.dialpad.compactbility;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.GeoUtil;
import com.hihonor.contacts.standardlib.NumberLocationCache;

/**
 * The location of a number (from the platform geocoder), kept in NumberLocationCache.
 */
public final class NumberLocationLoader {
    private NumberLocationLoader() {
    }

    /** The number's location, from the cache when it has one. */
    public static String getAndUpdateGeoNumLocation(Context context, String number) {
        return getAndUpdateGeoNumLocation(context, number, false);
    }

    public static String getAndUpdateGeoNumLocation(Context context, String number, boolean update) {
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        String location = NumberLocationCache.getLocation(number);
        if (location == null || update) {
            location = GeoUtil.getGeocodedLocationFor(context, number);
            if (!TextUtils.isEmpty(location)) {
                NumberLocationCache.putLocation(number, location);
            }
        }
        return location;
    }
}
