/*
 * Static helpers the container uses for runtime permissions, package metadata, locale, font size,
 * theme query parameters, timestamps and the process name. Most lookups catch their failures and
 * return a fallback instead of throwing: 0 or -1 for version codes, an empty string for names and
 * timestamps, null for the app label. The exceptions are checkPermissions,
 * optimizePermissionsForAndroid33, getFontSize and urlAppendTheme, which do not catch.
 * urlAppendTheme relies on DeviceUtil.isDarkModeCompat to choose the theme value.
 */
package com.hihonor.hm.h5.container.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hihonor.hm.common.util.DateUtil;
import com.hihonor.hm.h5.container.H5Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 检查列表中的权限是否都已授予
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Stops at the first denied permission; an empty array leaves the result true.
        boolean ret = true;
        for (String permit : permissions) {
            if (ContextCompat.checkSelfPermission(context, permit) != PackageManager.PERMISSION_GRANTED) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public static String[] optimizePermissionsForAndroid33(String[] permissions) {
        // 检查参数是否为空或空数组
        if (permissions == null || permissions.length == 0) {
            return new String[0]; // 返回空数组
        }

        // A HashSet collapses duplicates and gives no order, so the result may list permissions
        // differently from the input.
        Set<String> imageSet = new HashSet<>();
        for (String permission : permissions) {
            int version = Build.VERSION.SDK_INT;
            // Either storage permission is replaced by the media permissions, which are added
            // whatever the SDK level; only READ_MEDIA_VISUAL_USER_SELECTED depends on SDK 34 or
            // higher. Example on SDK 34: READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE and CAMERA
            // give four entries, the three media permissions plus CAMERA.
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ||
                    Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                if (version >= 34) { // 针对Android 14及以上版本的特殊处理
                    imageSet.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                }
                imageSet.add(Manifest.permission.READ_MEDIA_IMAGES);
                imageSet.add(Manifest.permission.READ_MEDIA_VIDEO);
                // Moves on to the next permission, so permissions listed after a storage permission
                // are still copied.
                continue;
            } else {
                imageSet.add(permission);
            }
        }
        return imageSet.toArray(new String[0]);
    }

    /**
     * 判断当前应用是否是可调试的apk
     * @return true代表debug apk
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the manifest debuggable flag of the running app; any exception yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取应用软件的版本号
     */
    public static Long getVersionCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException; the long value is returned
        // boxed.
        long versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用软件的版本名
     */
    public static String getVersionName(Context context) {
        // Stays an empty string when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            // 获取软件版本名，对应AndroidManifest.xml下android:versionName
            versionName = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The label is escaped by encodeHeadInfo before returning; any exception gives null.
     */
    public synchronized static String getAppName(Context context) {
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            CharSequence charSequence = packageManager.getApplicationLabel(appInfo);
            appName = encodeHeadInfo(charSequence.toString());
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

    public static long getPackageName(Context context, String packageName) {
        // Returns the long version code of the named package rather than a name, and -1 when the
        // name is null or the lookup fails.
        long versionCode = -1;
        if (packageName == null) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (Exception e) {
            H5Logger.e(TAG, e.getMessage());
        }
        return versionCode;
    }

    private static String encodeHeadInfo(String headInfo) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = headInfo.length();
        for (int i = 0; i < length; i++) {
            char c = headInfo.charAt(i);
            // Printable ASCII characters are appended directly, others are escaped as \\uXXXX
            if (c > 0x1f && c < 0x7f) {
                stringBuffer.append(c);
            } else {
                stringBuffer.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
        }
        return stringBuffer.toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     *
     * @return country
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 返回字体大小
     */
    public static int getFontSize(Context context) {
        TextView tmp = new TextView(context);
        // Divides the default TextView size in pixels by the screen density and truncates to int;
        // 42 px at density 3.0 gives 14.
        return (int)(tmp.getTextSize() / (context.getResources().getDisplayMetrics().density));
    }

    public static String urlAppendTheme(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // Empty or null input is returned unchanged without parsing.
            return url;
        }

        Uri uri = Uri.parse(url);
        String theme = DeviceUtil.isDarkModeCompat(context) ? "dark" : "light";
        // Appends rather than replaces, so "page?x=1" becomes "page?x=1&theme=light", and a URL
        // that already has a theme parameter ends up with two.
        Uri.Builder builder = uri.buildUpon().appendQueryParameter("theme", theme);
        return builder.toString();
    }

    /**
     * 生成当前时间戳字符串
     * @return 格式化后的时间戳字符串
     */
    public static String generateCurrentTimestamp() {
        String timestamp = "";
        try {
            // Uses the default locale; any formatting failure is logged and leaves the empty
            // string.
            timestamp = DateUtil.getSafeDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());
        } catch (Exception e) {
            H5Logger.e("AppUtils", "generateCurrentTimestamp：" + e.getMessage());
        }
        return timestamp;
    }

    /**
     * 获取当前进程名称
     * @return 当前进程名称
     */
    public static String getProcessName() {
        String processName = "";
        try {
            // Any exception is logged and leaves the empty string.
            processName = Application.getProcessName();
        } catch (Exception e) {
            H5Logger.e("AppUtils", "getProcessName: " + e.getMessage());
        }
        return processName;
    }
}
