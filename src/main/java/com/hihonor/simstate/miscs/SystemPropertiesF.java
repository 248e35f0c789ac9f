package com.hihonor.simstate.miscs;

import com.hihonor.android.os.SystemPropertiesEx;

public class SystemPropertiesF {

    /**
     * get.
     *
     * @param key key
     * @return String
     */
    public static String get(String key) {
        // No default value is supplied here, so callers handle an unset key themselves.
        return SystemPropertiesEx.get(key);
    }
}
