/*
 * Reads a string from a Bundle and returns the given default when the bundle or key is null or the
 * read throws.
 */
package com.hihonor.caas.common.utils;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;

/**
 * Safely obtain data across a process.
 */
public class SafeInterfaceUtils {
    private static final String TAG = SafeInterfaceUtils.class.getSimpleName();

    public static String getBundleString(Bundle bundle, String key, String def) {
        String value = def;
        if (bundle == null || key == null) {
            return def;
        }
        // Unparcelling data from another process can throw, so the exceptions are caught and
        // logged. value then still holds def because the assignment never ran.
        try {
            value = bundle.getString(key, def);
            return value;
        } catch (BadParcelableException e) {
            Log.e(TAG, "getBundleString failed.");
            return value;
        } catch (RuntimeException e) {
            Log.e(TAG, "getBundleString error.");
            return value;
        }
    }
}
