/*
 * Receives SIM state changes and UICC subscription results. On either one it re-initialises
 * SimFactoryManager, using the car-mode context when there is one. It refreshes virtual SIM state
 * if the reported slot is virtual, then notifies every registered listener. The register flag is
 * only stored here for callers to track their own registration.
 */
package com.hihonor.carcontact.carlife;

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
    private static final String TAG = "SimStateChangeReceiver ";

    /**
     * Filled through addListener, which rejects nulls and duplicates, and emptied by
     * cleanListener.
     */
    private final List<SimStateChangeListener> mListeners = new ArrayList<>(2);

    /**
     * Set and read by callers; the receiver never changes it itself.
     */
    private boolean mIsRegister = false;

    public boolean isRegister() {
        return mIsRegister;
    }

    public void setRegister(boolean register) {
        this.mIsRegister = register;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return;
        }
        // Only the two SIM-related actions are handled; any other intent is ignored without
        // logging.
        if (intent != null && ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())
                || "com.hihonor.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT".equals(intent.getAction()))) {
            LogUtils.i(TAG, "action is " + intent.getAction());
            // The car-mode context replaces the one passed in when present, so the manager is
            // initialised from it.
            Optional<Context> carModeContext = DisplayUtils.getCarModeContext(context);
            if (carModeContext.isPresent()) {
                context = carModeContext.get();
            }
            SimFactoryManager.getInstance().init(context.getApplicationContext());
            // A missing "slot" extra is treated as slot 0.
            int slotId = SafetyIntentHelper.getIntExtra(intent, "slot", 0);
            if (SimFactoryManager.isVirtualSimCard(slotId)) {
                SimFactoryManager.getInstance().updateVirtualSimState();
            }
            // Listeners are notified in the order they were added.
            for (SimStateChangeListener listener : mListeners) {
                if (listener != null) {
                    listener.notifySimStateChanged();
                }
            }
        }
    }

    /**
     * The cleanup operation of adding the listener.
     */
    public void cleanListener() {
        mListeners.clear();
    }

    /**
     * Added listener for listening SIM has changed.
     *
     * @param listener listener
     */
    public void addListener(SimStateChangeListener listener) {
        // Duplicates are detected with equals through contains, so adding the same listener twice
        // notifies it only once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public interface SimStateChangeListener {
        /**
         * The SIM state has notified listener.
         */
        void notifySimStateChanged();
    }
}
