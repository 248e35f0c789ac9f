package com.hihonor.devicemanager.utils;

import android.util.Log;

import com.hihonor.android.app.HiLog;

/**
 * 日志打印类
 */

public class DMLog {

    /**
     * A uid strictly above FIRST_APPLICATION_UID gets "DMLog-OUT"; a uid equal to it still gets
     * "DMLog". The value is fixed once per process.
     */
    private static final String TAG =
        android.os.Process.myUid() > android.os.Process.FIRST_APPLICATION_UID ? "DMLog-OUT" : "DMLog";

    /**
     * Debug Level 日志
     *
     * @param tag 上下文/函数名/模块名
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        // The output tag is always TAG, so the caller's tag goes in front of the message. HiLog is
        // used only when Utils.isInDevice() is true, otherwise android.util.Log.
        if (Utils.isInDevice()) {
            HiLog.d(218119422, TAG, false, tag + ":" + msg);
        } else {
            Log.d(TAG, tag + ":" + msg);
        }
    }

    /**
     * Information Level 日志
     *
     * @param tag 上下文/函数名/模块名
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        if (Utils.isInDevice()) {
            HiLog.i(218119422, TAG, false, tag + ":" + msg);
        } else {
            Log.i(TAG, tag + ":" + msg);
        }
    }

    /**
     * Warning Level 日志
     *
     * @param tag 上下文/函数名/模块名
     * @param msg 日志信息
     */
    public static void w(String tag, String msg) {
        if (Utils.isInDevice()) {
            HiLog.w(218119422, TAG, false, tag + ":" + msg);
        } else {
            Log.w(TAG, tag + ":" + msg);
        }
    }

    /**
     * Error Level 日志
     *
     * @param tag 上下文/函数名/模块名
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {
        if (Utils.isInDevice()) {
            HiLog.e(218119422, TAG, false, tag + ":" + msg);
        } else {
            Log.e(TAG, tag + ":" + msg);
        }
    }

}
