/*
 * Static registry of watched configuration items and change listeners: setOwnConfigs adds both,
 * and notifyListenersRcsEnableChanged passes the reset flag to each listener.
 */
package com.hihonor.rcs;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of RCS carrier-configuration changes and the items they watch.
 */
public final class CarrierConfigChangeBroadcastReceiver {
    private static final CopyOnWriteArrayList<ChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Set<String> OWN_CONFIGS = new HashSet<>();

    private CarrierConfigChangeBroadcastReceiver() {
    }

    public static synchronized void setOwnConfigs(Set<String> configItems, ChangeListener listener) {
        if (configItems != null) {
            // A null item set still adds the listener.
            OWN_CONFIGS.addAll(configItems);
        }
        addChangeListeners(listener);
    }

    public static synchronized Set<String> getOwnConfigs() {
        // Returns a copy, so callers can neither change the lock-guarded set nor race with it.
        return new HashSet<>(OWN_CONFIGS);
    }

    public static void addChangeListeners(ChangeListener listener) {
        if (listener != null) {
            // There is no duplicate check: a listener added twice is notified twice, and each
            // remove drops one copy.
            LISTENERS.add(listener);
        }
    }

    public static void removeChangeListeners(ChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyListenersRcsEnableChanged(boolean isValueReset) {
        // Iterates a snapshot, so listeners may add or remove listeners while they are being
        // notified.
        for (ChangeListener listener : LISTENERS) {
            listener.onChange(isValueReset);
        }
    }

    /**
     * Told when a watched configuration item changes.
     */
    public interface ChangeListener {
        void onChange(boolean isValueReset);
    }
}
