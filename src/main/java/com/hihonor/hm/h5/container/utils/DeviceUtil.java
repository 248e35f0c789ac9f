/*
 * Read-only queries about the device and display, plus one helper that sets an Activity's
 * requested orientation. The fold-state check builds on getScreenSize and treats a near-square
 * maximum window as unfolded. getImitateDeviceId produces a per-install identifier and caches it
 * in container preferences after the first call. Most helpers return false, 0 or an empty string
 * on a null context or a failed lookup. isFoldable, getImitateDeviceId, getAndroidId,
 * getBrightness and setOrientation do not check for null first.
 */
package com.hihonor.hm.h5.container.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.hm.h5.container.H5Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    /**
     * 获取设备名
     * @param context Context
     * @return 设备名
     */
    public static String getDeviceName(Context context) {
        // A missing device name setting is encoded as an empty string, and the result is
        // URL-encoded in UTF-8, so spaces become "+".
        String deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        try {
            deviceName = URLEncoder.encode(deviceName == null ? "" : deviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            deviceName = "";
        }
        return deviceName;
    }

    /**
     * 获取系统信息
     * @return Build.VERSION.SDK_INT
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断是否使用深色模式
     *
     * @param context Context
     * @return 是否使用深色模式
     */
    public static boolean isDarkModeCompat(Context context) {
        if (context == null) {
            return false;
        }
        // Only the night bits of uiMode are compared, so an undefined night mode counts as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 判断是否是平板
     *
     * @return 是否是平板
     */
    public static boolean isTablet() {
        // True only when the system property equals "tablet" exactly; a missing property gives ""
        // and therefore false.
        String buildCharacteristics = SystemUtil.SYSTEM_PROPERTIES.get("ro.build.characteristics", "");
        return "tablet".equals(buildCharacteristics);
    }

    /**
     * 判断是否是可折叠设备
     *
     * @param context Context
     * @return 是否可折叠
     */
    public static boolean isFoldable(Context context) {
        SensorManager sensor = ((SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE));
        // 存在铰链角度传感器即视为可折叠设备
        Sensor defaultSensor = sensor.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
        return defaultSensor != null;
    }

    /**
     * 判断是否处于横屏状态
     *
     * @param context Context
     * @return orientation == Configuration.ORIENTATION_LANDSCAPE
     */
    public static boolean isHorizontal(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置方向
     *
     * @param activity   Activity
     * @param horizontal 是否是横屏状态
     */
    public static void setOrientation(Activity activity, boolean horizontal) {
        if (horizontal) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 判断是否处于折叠/展开态
     *
     * @param context Context
     * @return 是否展开
     */
    public static boolean isFolderExpand(Context context) {
        if (context == null) {
            return false;
        }
        int screenWidth = getScreenSize(context, true);
        int screenHeight = getScreenSize(context, false);
        if (screenWidth == 0 || screenHeight == 0) {
            return false;
        }
        // Height over width rounded to two decimals; a 2200x2480 window gives 1.13 and counts as
        // expanded, while 1080x2400 gives 2.22 and does not. The bounds are exclusive, so exactly
        // 0.75 or 1.33 is false.
        double height = Math.round(screenHeight / (float)screenWidth * 100) / 100f;
        return height > 0.75 && height < 1.33;
    }

    public static int getScreenSize(Context context, boolean isWidth) {
        if (context == null) {
            return 0;
        }
        try {
            Object windowManagerObj =  context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (!(windowManagerObj instanceof WindowManager)) {
                return 0;
            }
            // Uses the maximum window bounds, not the current window size, so split-screen or a
            // resized window does not change the result. Any failure returns 0, which
            // isFolderExpand treats as not expanded.
            Rect rect = ((WindowManager) windowManagerObj).getMaximumWindowMetrics().getBounds();
            if (isWidth) {
                return rect.width();
            }
            return rect.height();
        } catch (Exception e) {
            H5Logger.e("DeviceUtil", "getScreenSize error", e);
            return 0;
        }
    }

    /**
     * 获取设备 ID
     *
     * @param context Context
     * @return UseDeviceId
     */
    public static String getImitateDeviceId(Context context) {
        // The cache file is named after the host package.
        String sp = context.getPackageName() + ".h5_container_cache_data";
        H5SharedPreferences preferences = new H5SharedPreferences(context, sp);
        String useDeviceId = preferences.getString("use_device_id", "");
        // A cached value is returned as is, so the identifier stays stable for the life of the app
        // data.
        if (!TextUtils.isEmpty(useDeviceId)) {
            return useDeviceId;
        }
        if (TextUtils.isEmpty(useDeviceId)) {
            useDeviceId = getAndroidId(context);
        }
        if (TextUtils.isEmpty(useDeviceId)) {
            // Falls back to a random UUID joined with the current millisecond time when no Android
            // ID is available.
            useDeviceId = UUID.randomUUID().toString() + System.currentTimeMillis();
        }
        // The stored and returned value is the output of SHA256Utils.encrypt, never the raw
        // Android ID or UUID.
        useDeviceId = SHA256Utils.encrypt(useDeviceId);
        preferences.putString("use_device_id", useDeviceId);
        return useDeviceId;
    }

    /**
     * 获取 AndroidId
     * @param context Context
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // May return null; getImitateDeviceId treats null and empty the same.
        return Settings.System.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取屏幕亮度
     * @param context Context
     * @return screenBrightness
     */
    public static int getBrightness(Context context) {
        int brightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A missing setting or any other exception is logged and leaves 0.
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            H5Logger.e("DeviceUtil", "getBrightness error", e);
        }
        return brightness;
    }
}
