/*
 * Reads system properties through SystemPropertiesEx as strings, ints or booleans. The overloads
 * that take a default pass it on to SystemPropertiesEx.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.os.SystemPropertiesEx;

public class SystemPropertiesF {
    /**
     * The constructor is protected, unlike the private ones in the sibling classes, so subclasses
     * may extend this class.
     */
    protected SystemPropertiesF() {
    }

    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
