/*
 * Wraps the platform back-gesture dispatcher so activities can add and remove an
 * OnBackInvokedCallback without handling nulls or exceptions themselves. A null activity or
 * callback makes either call do nothing. Any exception from the dispatcher is logged and
 * swallowed, so the caller never sees a failure.
 */
package com.hihonor.carcontact.common;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;

/**
 * 注册/注销返回手势回调的助手方法
 *
 */

public class BackInvokedHelper {

    /**
     * 注册返回导览手势回调，应用接收返回导览手势事件
     *
     * @param activity activity
     * @param callback callback
     */
    public static void registerCallback(Activity activity,
                                        OnBackInvokedCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        try {
            // Registered at PRIORITY_DEFAULT, so among callbacks of equal priority the dispatcher
            // gives the gesture to the most recently registered one.
            activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        } catch (IllegalStateException isex) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback illegalStateException, activity:"
                    + activity);
        } catch (Exception ex) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback exception, activity:" + activity);
        }
    }

    /**
     * 注销返回导览手势回调，应用不再接收返回导览手势事件
     *
     * @param activity activity
     * @param callback callback
     */
    public static void unRegisterCallback(Activity activity,
                                          OnBackInvokedCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        try {
            // Pass the same callback instance that was given to registerCallback, since the
            // dispatcher removes by object.
            activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
        } catch (IllegalStateException isex) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback illegalStateException, activity:"
                    + activity);
        } catch (Exception ex) {
            HwLog.e("BackInvokedHelper", "unRegisterCallback exception, activity:" + activity);
        }
    }
}
