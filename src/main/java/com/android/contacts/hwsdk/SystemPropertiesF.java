package com.android.contacts.hwsdk;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Thin forwards to SystemPropertiesEx; any default passed in is handed on, not applied here.
 */
public class SystemPropertiesF {
    protected SystemPropertiesF() {
    }

    public static String get(String str) {
        return SystemPropertiesEx.get(str);
    }

    public static String get(String str, String str2) {
        return SystemPropertiesEx.get(str, str2);
    }

    public static int getInt(String str, int i) {
        return SystemPropertiesEx.getInt(str, i);
    }

    public static boolean getBoolean(String str, boolean z) {
        return SystemPropertiesEx.getBoolean(str, z);
    }
}
