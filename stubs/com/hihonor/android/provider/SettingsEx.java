// Stand-in for the phone maker's framework class com.hihonor.android.provider.SettingsEx (not served anywhere).
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/** A plain phone has one user, so the ForUser calls read and write the calling user's settings. */
public class SettingsEx {
    public static final class System {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userId) {
            return Settings.System.getInt(cr, name, def);
        }
    }

    public static final class Secure {
        public static boolean putIntForUser(ContentResolver cr, String name, int value, int userId) {
            return Settings.Secure.putInt(cr, name, value);
        }

        public static int getIntForUser(ContentResolver cr, String name, int def, int userId) {
            return Settings.Secure.getInt(cr, name, def);
        }
    }
}
