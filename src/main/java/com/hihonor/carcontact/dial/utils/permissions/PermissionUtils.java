/*
 * Thin wrappers for runtime permissions. grantPermission forwards to a private helper that
 * validates its inputs and calls Activity.requestPermissions; the user's answer arrives later in
 * the activity's permission-result callback, not here. hasPermission asks PackageManager whether
 * the app's own package holds a permission.
 */
package com.hihonor.carcontact.dial.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.carcontact.common.LogUtils;

/**
 * 权限工具类
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private static void localRequestPermissions(Activity context, String[] permissions, int requestCode) {
        // A null activity or a null or empty permission array skips the request, so no result
        // callback will follow.
        if (context == null || permissions == null || permissions.length == 0) {
            LogUtils.w(TAG, "localRequestPermissions context is null or permissions is empty");
            return;
        }
        int api = Build.VERSION.SDK_INT;
        try {
            context.requestPermissions(permissions, requestCode);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "Android API = " + api + " and Exception in localRequestPermissions");
        }
        LogUtils.d(TAG, "Android API = " + api + " and 02 in localRequestPermissions : Aleve = "
                + 22);
    }

    /**
     * 申请权限
     *
     * @param context context
     * @param permissions 权限集合
     * @param requestCode requestCode
     */
    public static void grantPermission(Activity context, String[] permissions, int requestCode) {
        localRequestPermissions(context, permissions, requestCode);
    }

    /**
     * 检测权限
     *
     * @param context context
     * @param permission 权限
     * @return 是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            LogUtils.w(TAG, "hasPermission context is null or permission is empty");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // Checks the grant by package name, so the result reflects the whole app rather than one
        // process. An empty permission string or a missing PackageManager returns false.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


}
