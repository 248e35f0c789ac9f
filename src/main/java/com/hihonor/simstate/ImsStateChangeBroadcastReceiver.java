/*
 * Receives the IMS service-state broadcast, updates VtLteManager's registration and VT/LTE status,
 * and then passes the intent to listeners held in a static list. Listeners are added and removed
 * through static methods that lock the class. Notification copies the list under that same lock
 * and calls the listeners outside it, so a listener can unregister while being notified.
 */
package com.hihonor.simstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.util.ArrayList;

public class ImsStateChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance and guarded by the class lock; duplicates are kept, and
     * null entries are skipped at dispatch.
     */
    private static ArrayList<ImsStateChangeListener> sImsStateChangeListenerArrayList =
            new ArrayList<ImsStateChangeListener>();

    public interface ImsStateChangeListener {
        void onImsStateChange(Intent intent);
    }

    public static synchronized void addImsStateChangeListener(ImsStateChangeListener listener) {
        sImsStateChangeListenerArrayList.add(listener);
    }

    public static synchronized void removeImsStateChangeListener(ImsStateChangeListener listener) {
        sImsStateChangeListenerArrayList.remove(listener);
    }

    private synchronized void notifyImsStateChange(Intent intent) {
        ArrayList<ImsStateChangeListener> listeners;
        synchronized (ImsStateChangeBroadcastReceiver.class) {
            // The snapshot keeps add or remove calls made during the callbacks from changing the
            // list being iterated.
            listeners = new ArrayList<ImsStateChangeListener>(sImsStateChangeListenerArrayList);
        }
        for (int i = 0, size = listeners.size(); i < size; i++) {
            ImsStateChangeListener listener = listeners.get(i);
            if(listener != null) {
                listener.onImsStateChange(intent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            HwLog.w("ImsStateChangeBroadcastReceiver", false, "onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        HwLog.i("ImsStateChangeBroadcastReceiver", false, "onReceive action:" + action);
        // Any other action is only logged.
        if ("hihonor.intent.action.IMS_SERVICE_STATE_CHANGED".equals(action)) {
            // VtLteManager is updated before the listeners are called, so its state is already
            // current when they run.
            VtLteManager.updateImsRegisterState(intent);
            VtLteManager.updateVtLteStatus(context);
            notifyImsStateChange(intent);
        }
    }
}
