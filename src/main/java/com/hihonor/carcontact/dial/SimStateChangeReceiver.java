/*
 * Listens for SIM state changes and UICC subscription results, and on either one re-initialises
 * the SIM manager and refreshes the virtual SIM state when the slot in the broadcast is virtual.
 * It then calls every registered listener. The listener list keeps insertion order, holds no
 * duplicates and stays until cleanListener empties it. isRegister and setRegister only store a
 * flag that onReceive never reads.
 */
package com.hihonor.carcontact.dial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SimStateChangeReceiver extends BroadcastReceiver {
    private final List<SimStateChangeListener> mListeners;
    private boolean mIsRegister;

    public SimStateChangeReceiver() {
        // 容量为2
        mListeners = new ArrayList<>(2);
        mIsRegister = false;
    }

    public boolean isRegister() {
        return mIsRegister;
    }

    public void setRegister(boolean isRegister) {
        mIsRegister = isRegister;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            LogUtils.w("SimStateChangeReceiver ", "context is null");
            return;
        }
        if (intent != null) {
            // A null intent or any other action is ignored, and no listener is notified.
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())
                    || "com.hihonor.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT".equals(intent.getAction())) {
                LogUtils.i("SimStateChangeReceiver ", "action is " + intent.getAction());
                // 用于获取车机上下文
                Optional<Context> carModeContext = DisplayUtils.getCarModeContext(context);
                if (carModeContext.isPresent()) {
                    // With a car-mode context present, the SIM manager is initialised from the car
                    // display's application context instead of the receiver's context.
                    context = carModeContext.get();
                }
                SimFactoryManager.getInstance().init(context.getApplicationContext());
                // A missing slot extra defaults to 0, so the virtual SIM check then runs against
                // slot 0.
                int slot = SafetyIntentHelper.getIntExtra(intent, "slot", 0);
                if (SimFactoryManager.isVirtualSimCard(slot)) {
                    SimFactoryManager.getInstance().updateVirtualSimState();
                }
                for (SimStateChangeListener listener : mListeners) {
                    if (listener != null) {
                        listener.notifySimStateChanged();
                    }
                }
            }
        }
    }

    public void cleanListener() {
        mListeners.clear();
    }

    /**
     * 添加监听器的方法
     *
     * @param listener 要添加的监听器
     */
    public void addListener(SimStateChangeListener listener) {
        // Duplicates are rejected through contains, which uses equals, so one listener is notified
        // at most once per broadcast.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * sim卡状态变化通知接口
     */
    public interface SimStateChangeListener {
        /*
         * sim卡状态发生变化
         */
        void notifySimStateChanged();
    }
}
