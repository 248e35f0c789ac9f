/*
 * Nests System and Global classes in the way the platform Settings class does. Only System has a
 * method: it reads a per-user int setting, with a default, through SettingsEx.
 */
package com.android.contacts.hwsdk;

import android.content.ContentResolver;

import com.hihonor.android.provider.SettingsEx;

public class SettingsF {
    public static final class Global {
    }

    public static final class System {
        public static int getIntForUser(ContentResolver contentResolver, String name, int def, int userId) {
            return SettingsEx.System.getIntForUser(contentResolver, name, def, userId);
        }
    }
}
