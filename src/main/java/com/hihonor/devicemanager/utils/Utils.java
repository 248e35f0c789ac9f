package com.hihonor.devicemanager.utils;

import android.os.Looper;
import android.text.TextUtils;

/**
 * Thread and build checks of the device manager SDK.
 */
public class Utils {
    /** This SDK is built to run in an app outside the device's system ("outDevice"). */
    private static final String BUILD_ENV = "outDevice";

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isInDevice() {
        return TextUtils.equals(BUILD_ENV, "inDevice");
    }
}
