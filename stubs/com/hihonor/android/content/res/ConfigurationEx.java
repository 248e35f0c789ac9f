// Stand-in for the phone maker's framework class com.hihonor.android.content.res.ConfigurationEx (not served anywhere).
package com.hihonor.android.content.res;

import android.content.res.Configuration;

public class ConfigurationEx {
    /** simpleuiMode 2 is the simple (large) home mode; a plain phone is in the normal mode, 1. */
    public static final int SIMPLEUI_MODE_NORMAL = 1;

    private final Configuration mConfig;

    public ConfigurationEx(Configuration config) {
        mConfig = config;
    }

    public int getSimpleuiMode() {
        return SIMPLEUI_MODE_NORMAL;
    }

    /** The id of the theme set by the theme manager; 0 is the default theme. */
    public int getExtraConfigTheme() {
        return 0;
    }
}
