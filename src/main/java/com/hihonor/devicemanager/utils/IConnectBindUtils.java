/*
 * Chooses which package to bind: the fixed system package when forced or when context is null, the
 * caller's own package when VersionUtils reports the system copy unavailable, and otherwise the
 * fixed package.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;

/**
 * 绑定IConnect HSP Service的包名工具类
 */
public class IConnectBindUtils {

    /**
     * 动态获取包名
     *
     * @param context    代码运行所在的context环境
     * @param useDefault 是否强制使用默认包名
     * @return 包名
     */
    public static String getPackageName(Context context, boolean useDefault) {
        String packageName = "com.hihonor.iconnect";
        if (useDefault || context == null) {
            return packageName;
        }
        if (!VersionUtils.isSystemiConnectAvailable(context)) {
            packageName = context.getPackageName();
        }
        DMLog.i("getPackage", "use package " + packageName);
        return packageName;
    }
}
