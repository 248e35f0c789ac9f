/*
 * Reads extra configuration fields through ConfigurationEx: the simple-UI mode of the system
 * configuration, and the theme id of a given configuration.
 */
package com.android.contacts.hwsdk;

import android.content.res.Configuration;
import android.os.RemoteException;

import com.hihonor.android.content.res.ConfigurationEx;

public class ConfigurationF {
    private ConfigurationF() {
    }

    /**
     * Gets the configuration from ActivityManagerF, so a RemoteException there passes to the
     * caller. The result is true only when the reported mode equals 2.
     */
    public static boolean isSimpleModeOn() throws RemoteException {
        Configuration config = ActivityManagerF.getConfiguration();
        ConfigurationEx configEx = new ConfigurationEx(config);

        return (configEx.getSimpleuiMode() == 2);
    }

    public static int getCurrentThemeId(Configuration config) {
        // A null configuration yields theme id 0 instead of an exception.
        if (config == null) {
            return 0;
        }
        ConfigurationEx configurationEx = new ConfigurationEx(config);
        return configurationEx.getExtraConfigTheme();
    }

}
