/*
 * Refreshes IMS-related state when the system broadcasts a carrier config change, then tells
 * registered listeners. The receiver updates the IMS switch, VT/LTE status and carrier
 * encrypted-call config first, then notifies listeners, then loads carrier config values from the
 * intent and clears the cached carrier config. Listeners live in one static list shared by every
 * receiver instance and guarded by the class lock.
 */
package com.android.contacts.hap.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.CarrierConfigManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.android.contacts.ims.ContactImsConfig;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.simstate.VtLteManager;

import java.util.ArrayList;

public class ImsCarrierConfigChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "ImsCarrierConfigChangeReceiver";

    /**
     * Duplicates are allowed: a listener added twice gets onChange twice, and each remove drops
     * only one entry.
     */
    private static ArrayList<ChangeListener> sCarrierConfigChangeListenerArrayList =
            new ArrayList<ImsCarrierConfigChangeReceiver.ChangeListener>();

    /**
     * Static synchronized methods lock the class object, which is the same lock
     * notifyCarrierConfigChange takes for its copy.
     */
    public synchronized static void addCarrierConfigChangeListener(ChangeListener listener) {
        sCarrierConfigChangeListenerArrayList.add(listener);
    }

    public synchronized static void removeCarrierConfigChangeListener(ChangeListener listener) {
        sCarrierConfigChangeListenerArrayList.remove(listener);
    }

    /* Notifies the registered listeners of a carrier config change */
    private synchronized void notifyCarrierConfigChange() {
        ArrayList<ChangeListener> listeners;
        // The method's own synchronized modifier locks only this instance, so the class lock is
        // needed to copy the list consistently with add and remove.
        synchronized (ImsCarrierConfigChangeReceiver.class) {
            listeners = new ArrayList<ChangeListener>(sCarrierConfigChangeListenerArrayList);
        }
        // Looping over the copy lets a listener add or remove listeners inside onChange without
        // disturbing this loop.
        int length = listeners.size();
        for (int i = 0; i < length; i++) {
            listeners.get(i).onChange();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Without READ_PHONE_STATE nothing is refreshed and no listener is notified.
        if (context == null
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            HwLog.w(TAG, false, "onReceive context is null or can not read phone state.");
            return;
        }

        String action = intent.getAction();
        HwLog.i(TAG, false, "onReceive action: %{public}s", action);
        if (CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED.equals(action)) {
            VtLteManager.updateImsSwitchStatus(context);
            VtLteManager.updateVtLteStatus(context);
            HapEncryptCallUtils.updateCmccEncryptCallCfgOfCarrier(context);
            // Listeners run after the three status updates and before the config values are loaded
            // and the cache is cleared.
            notifyCarrierConfigChange();
            ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
            CommonUtilMethods.clearCarrierConfigCache();
        }
    }

    public interface ChangeListener {
        void onChange();
    }

}
