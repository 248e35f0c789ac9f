package com.android.contacts.group;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.contacts.dialpadfeature.dialpad.util.NumberLocationCache;

/**
 * The smart groups (by company, by location) of the contacts.
 */
public class SmartGroupUtil {
    private SmartGroupUtil() {
    }

    /** Keeps the number's location found now when it differs from the one it had. */
    public static void updateNumberLocation(Context context, String number, String location, String oldLocation) {
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(location) && !location.equals(oldLocation)) {
            NumberLocationCache.putLocation(number, location);
        }
    }
}
