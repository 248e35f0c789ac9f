/*
 * Routes log calls to android.util.Log with every tag prefixed by "CarContact ", so tag
 * "DisplayUtils " is logged as "CarContact DisplayUtils ". A static block reads vendor flags from
 * Log by reflection when the class loads.
 */
package com.hihonor.carcontact.common;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Log helper
 */
public class LogUtils {
    private static final String TAG = "CarContact ";
    private static boolean sIsHwDebug;
    private static boolean sIsHwInfo = true;

    static {
        try {

            /**初始化相关的Field**/
            Field hwDebugField = Log.class.getField("HWLog");
            Field hwModuleDebugField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");

            sIsHwDebug = hwDebugField.getBoolean(null);
            sIsHwInfo = hwInfoField.getBoolean(null);
            boolean isHwModuleLog = hwModuleDebugField.getBoolean(null);
            // Module logging can only turn a flag on. Each flag becomes true if its global field
            // is true, or if module logging is on and the prefixed tag is loggable at that level.
            sIsHwDebug = sIsHwDebug || (isHwModuleLog && Log.isLoggable(TAG, Log.DEBUG));
            sIsHwInfo = sIsHwInfo || (isHwModuleLog && Log.isLoggable(TAG, Log.INFO));
            Log.i(TAG, " sHwDebug:" + sIsHwDebug + " ; sHwInfo:" + sIsHwInfo
                    + " ; isHwModuleLog:" + isHwModuleLog);
        } catch (IllegalAccessException e) {
            Log.i(TAG, "LogHelper.init has occur IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "LogHelper.init has occur IllegalArgumentException");
        } catch (NoSuchFieldException e) {
            Log.i(TAG, "LogHelper.init has occur NoSuchFieldException");
        }
    }

    /**
     * i
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        Log.i(TAG + tag, msg);
    }

    /**
     * e
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    /**
     * w
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    /**
     * d
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

}
