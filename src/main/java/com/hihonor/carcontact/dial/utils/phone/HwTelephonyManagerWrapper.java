/*
 * Guards access to HwTelephonyManager behind a lazily created singleton. getDefault tries to
 * obtain the manager once and stores it, or stores null when the extension API is unsupported.
 * getSubState uses that stored value only as an availability check and maps each failure to 0.
 */
package com.hihonor.carcontact.dial.utils.phone;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.common.LogUtils;

/**
 * 安全操作HwTelephonyManager的类对象
 */
public class HwTelephonyManagerWrapper {
    private static HwTelephonyManagerWrapper sInstance;
    private Object mHwTelephonyManager;

    private HwTelephonyManagerWrapper() {
    }

    /**
     * 获取当前HwTelephonyManagerWrapper的实例
     *
     * @return HwTelephonyManagerWrapper的实例化对象
     */
    public static synchronized HwTelephonyManagerWrapper getDefault() {
        // The first caller under the class lock decides availability for the life of the process.
        if (sInstance == null) {
            sInstance = new HwTelephonyManagerWrapper();
            try {
                sInstance.mHwTelephonyManager = HwTelephonyManager.getDefault();
            } catch (UnsupportedOperationException | NoExtAPIException e) {
                // The failure is cached, and the wrapper is still returned, so getDefault always
                // gives a non-null wrapper whose calls fall back to 0.
                sInstance.mHwTelephonyManager = null;
                LogUtils.e("HwTelephonyManagerWrapper ", "getDefault has an Exception.");
            }
        }
        return sInstance;
    }

    /**
     * 判断当前telephonyManager是否可用
     *
     * @return 当前telephonyManager是否可用
     */
    private boolean isValid() {
        // Checks the shared static instance rather than this object, which is the same object
        // because the constructor is private.
        return sInstance != null && sInstance.mHwTelephonyManager != null;
    }

    /**
     * 根据sim卡的插槽id获取Sim卡类型
     *
     * @param subId sim卡插槽
     * @return Sim卡类型，出错或不可用时为0
     */
    int getSubState(int subId) {
        if (isValid()) {
            try {
                // Calls HwTelephonyManager.getDefault() afresh instead of using the stored field.
                // Any exception other than the two caught here propagates to the caller.
                return HwTelephonyManager.getDefault().getSubState(subId);
            } catch (NoExtAPIException e) {
                LogUtils.e("HwTelephonyManagerWrapper ", "api not support");
                return 0;
            } catch (SecurityException e) {
                LogUtils.e("HwTelephonyManagerWrapper ", "get sub fail");
                return 0;
            }
        }
        return 0;
    }
}
