// Stand-in for the phone maker's framework class com.hihonor.android.app.PackageManagerEx (not served anywhere).
package com.hihonor.android.app;

public class PackageManagerEx {
    /** Installs an APK from the given path; an app has no such right on a plain phone. */
    public static boolean scanInstallApk(String path) {
        return false;
    }
}
