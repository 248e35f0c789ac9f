/*
 * Reads system properties by forwarding each key, and any default value, to SystemPropertiesEx.
 * The methods are static and hold no state, so no instance is needed to call them.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Encapsulate the hiave class SystemPropertiesEx
 */
public class SystemPropertiesF {
    public SystemPropertiesF() {
    }

    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String defaultValue) {
        return SystemPropertiesEx.get(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return SystemPropertiesEx.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SystemPropertiesEx.getBoolean(key, defaultValue);
    }

}
