/*
 * Handles the carrier-config-changed broadcast by refreshing IMS and video-over-LTE status and
 * encrypted-call settings. It then notifies registered listeners, reloads ContactImsConfig values
 * and clears the shared carrier config cache. Listeners live in one static list shared by all
 * receiver instances, and it is guarded by the class lock.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.android.contacts.hap.CommonUtilMethods;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.simstate.VtLteManager;

import java.util.ArrayList;

public class ImsCarrierConfigChangeReceiver extends BroadcastReceiver {
    /**
     * Duplicate listeners are kept, and each remove call drops only one matching entry.
     */
    private static ArrayList<ChangeListener> sCarrierConfigChangeListenerArrayList =
            new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        HwLog.i(
                "ImsCarrierConfigChangeReceiver", false, "onReceive action: %{public}s", action);
        // Any other action is logged and ignored.
        if ("android.telephony.action.CARRIER_CONFIG_CHANGED".equals(action)) {
            VtLteManager.updateImsSwitchStatus(context);
            VtLteManager.updateVtLteStatus(context);
            HapEncryptCallUtils.updateCmccEncryptCallCfgOfCarrier(context);

            // Runs after the three updates above and before the config reload and the cache clear.
            notifyCarrierConfigChange();

            ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
            CommonUtilMethods.clearCarrierConfigCache();
        }
    }

    public static synchronized void addCarrierConfigChangeListener(ChangeListener listener) {
        sCarrierConfigChangeListenerArrayList.add(listener);
    }

    public static synchronized void removeCarrierConfigChangeListener(
            ChangeListener listener) {
        sCarrierConfigChangeListenerArrayList.remove(listener);
    }

    private synchronized void notifyCarrierConfigChange() {
        ArrayList<ChangeListener> listeners;
        // Copies the list under the class lock, the same lock the static add and remove methods
        // take, then calls the listeners outside that lock. A listener can therefore add or remove
        // itself during onChange without changing the list being iterated.
        synchronized (ImsCarrierConfigChangeReceiver.class) {
            listeners = new ArrayList<>(sCarrierConfigChangeListenerArrayList);
        }
        int size = listeners.size();
        for (int index = 0; index < size;
             index++) {
            listeners.get(index).onChange();
        }
    }

    public interface ChangeListener {
        void onChange();
    }
}
