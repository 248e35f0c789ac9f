// Stand-in for the phone maker's framework class com.hihonor.android.content.pm.PackageManagerEx (not served anywhere).
package com.hihonor.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageManagerEx {
    public static ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        return pm.getApplicationInfo(packageName, flags);
    }
}
