package com.hihonor.contacts.standardlib.rcs;

import com.hihonor.rcs.CarrierConfigChangeBroadcastReceiver;

import java.util.HashMap;
import java.util.Set;

/**
 * Keeps callers off the receiver's listener type. Each RcsChangeListener is wrapped, and sMap
 * remembers the wrapper so removal can hand the receiver the same instance it was given.
 */
public final class RcsConfigChangeManager {
    private static HashMap<RcsChangeListener, CarrierConfigChangeBroadcastReceiver.ChangeListener>
            sMap = new HashMap<>();

    /**
     * Sets the RCS configuration and a change listener.
     *
     * @param configItems The set of configuration items to be monitored.
     * @param rcsChangeListener The callback to be triggered when configurations change.
     */
    public static void setOwnConfigs(final Set<String> configItems,
                                     final RcsChangeListener rcsChangeListener) {
        // The wrapper made here is never stored in sMap, so removeChangeListener cannot unregister
        // it.
        CarrierConfigChangeBroadcastReceiver.setOwnConfigs(configItems,
                new MyChangeListener(rcsChangeListener));
    }

    /**
     * Registers a configuration change listener.
     *
     * @param rcsChangeListener The listener to be called when configurations change.
     */
    public static void addChangeListener(final RcsChangeListener rcsChangeListener) {
        if (rcsChangeListener == null) {
            return;
        }
        // Adding the same listener twice registers two wrappers, but sMap keeps only the second. A
        // later remove then unregisters just that one, and the first keeps firing.
        MyChangeListener myChangeListener = new MyChangeListener(rcsChangeListener);
        CarrierConfigChangeBroadcastReceiver.addChangeListeners(myChangeListener);
        sMap.put(rcsChangeListener, myChangeListener);
    }

    /**
     * Unregisters a configuration change listener.
     *
     * @param rcsChangeListener The listener to be removed.
     */
    public static void removeChangeListener(final RcsChangeListener rcsChangeListener) {
        if (rcsChangeListener == null) {
            return;
        }
        CarrierConfigChangeBroadcastReceiver.ChangeListener changeListener = sMap.get(rcsChangeListener);
        if (changeListener != null) {
            CarrierConfigChangeBroadcastReceiver.removeChangeListeners(changeListener);
        }
        // Runs even when nothing was found, so removing an unknown listener is a no-op.
        sMap.remove(rcsChangeListener);
    }

    private static class MyChangeListener implements CarrierConfigChangeBroadcastReceiver.ChangeListener {
        private RcsChangeListener rcsChangeListener;

        private MyChangeListener(RcsChangeListener rcsChangeListener) {
            this.rcsChangeListener = rcsChangeListener;
        }

        public void onChange(final boolean isValueReset) {
            rcsChangeListener.onChange(isValueReset);
        }
    }

    /**
     * Interface for receiving configuration change notifications.
     */
    public interface RcsChangeListener {
        /**
         * Notify a configuration change.
         *
         * @param isValueReset flag passed on from the carrier config change notification.
         */
        void onChange(final boolean isValueReset);
    }
}
