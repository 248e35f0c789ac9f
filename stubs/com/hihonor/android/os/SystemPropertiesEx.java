// Stand-in for the phone maker's framework class com.hihonor.android.os.SystemPropertiesEx (not served anywhere).
package com.hihonor.android.os;

import android.os.SystemProperties;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values set through {@link #set} win; other keys are read from the host's system properties. */
public class SystemPropertiesEx {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static void set(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static void clear() {
        VALUES.clear();
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        String value = VALUES.get(key);
        if (value == null) {
            value = SystemProperties.get(key, "");
        }
        return value.isEmpty() ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.decode(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            return Long.decode(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        if (value.equals("1") || value.equals("y") || value.equals("yes") || value.equals("on") || value.equals("true")) {
            return true;
        }
        if (value.equals("0") || value.equals("n") || value.equals("no") || value.equals("off") || value.equals("false")) {
            return false;
        }
        return def;
    }
}
