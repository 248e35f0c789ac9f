/*
 * Wraps the TelephonyManager in a lazily created singleton and uses it as a validity gate for
 * voicemail lookups. getDefault builds the instance once under the class lock, taking the manager
 * from SimFactoryManager. getVoiceMailNumber asks SimStateManager for the number only while that
 * manager is held. It returns an empty string otherwise, or when the lookup throws either caught
 * exception.
 */
package com.hihonor.carcontact.dial.utils.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.simstate.SimStateManager;

import java.util.Optional;

/**
 * SimState管理器的包装类
 */
public class SimTelephonyManagerWrapper {

    private static SimTelephonyManagerWrapper sInstance;
    /**
     * Held only as a non-null marker for isValid; nothing here calls it.
     */
    private Object mSimTelephonyManager;

    private SimTelephonyManagerWrapper() {
    }

    /**
     * 获取SimState管理器的包装类
     *
     * @param context 上下文
     * @return SimState管理器的包装类
     */
    public static Optional<SimTelephonyManagerWrapper> getDefault(Context context) {
        if (context == null) {
            LogUtils.w("SimTelephonyManagerWrapper ", "getDefault context is null");
            return Optional.empty();
        }
        synchronized (SimTelephonyManagerWrapper.class) {
            // The manager is fetched only on first creation; if it was unavailable then, the
            // instance stays invalid for all later calls, even with a different context.
            if (sInstance == null) {
                sInstance = new SimTelephonyManagerWrapper();
                Optional<TelephonyManager> optionalTelephonyManager = SimFactoryManager.getTelephonyManager(context);
                if (optionalTelephonyManager.isPresent()) {
                    sInstance.mSimTelephonyManager = optionalTelephonyManager.get();
                }
            }
            return Optional.ofNullable(sInstance);
        }
    }

    /**
     * 对象是否有效
     *
     * @return 对象是否有效
     */
    public boolean isValid() {
        return mSimTelephonyManager != null;
    }

    /**
     * 获取语音信箱号码
     *
     * @param context      上下文
     * @param subscription 订阅者
     * @return 语音信箱号码
     */
    public String getVoiceMailNumber(Context context, int subscription) {
        if (isValid()) {
            String simVoiceMail = "";
            try {
                // The context passed to this method, not the one given to getDefault, is used for
                // the lookup.
                SimStateManager manager = SimStateManager.getInstance(context);
                simVoiceMail = manager.getVoiceMailNumber(subscription);
            } catch (NoExtAPIException e) {
                LogUtils.e("SimTelephonyManagerWrapper ", "getVoiceMailNumber NoExtAPIException");
            } catch (SecurityException s) {
                LogUtils.e("SimTelephonyManagerWrapper ", "getVoiceMailNumber SecurityException");
            }
            return simVoiceMail;
        } else {
            return "";
        }
    }
}
