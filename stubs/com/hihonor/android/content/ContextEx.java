// Stand-in for the phone maker's framework class com.hihonor.android.content.ContextEx (not served anywhere).
package com.hihonor.android.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

public class ContextEx {
    public static Context createPackageContextAsUser(Context context, String packageName, int flags, UserHandle user)
            throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }

    public static int getUserId(Context context) {
        return context.getUserId();
    }
}
