/*
 * Fetches the ApplicationInfo of a package, as seen by a given user id, through PackageManagerEx.
 * A NameNotFoundException from that lookup passes straight to the caller.
 */
package com.android.contacts.hwsdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.content.pm.PackageManagerEx;

public class PackageManagerF {
    private PackageManagerF() {
    }

    public static ApplicationInfo getApplicationInfoAsUser(PackageManager packageManager, String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        return PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, flags, userId);
    }
}
