// Stand-in for the maker's security SDK class com.hihonor.secure.android.common.detect.DetectUtil (not served anywhere).
package com.hihonor.secure.android.common.detect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Build;
import android.text.TextUtils;
import java.io.File;

/** Checks of the device's safety: a proxy in use, a rooted system. */
public class DetectUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su"};

    public static boolean isProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(host)) {
            return true;
        }
        ConnectivityManager cm = context == null ? null : context.getSystemService(ConnectivityManager.class);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        return proxy != null && !TextUtils.isEmpty(proxy.getHost());
    }

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
