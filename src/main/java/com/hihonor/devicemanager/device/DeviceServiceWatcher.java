/*
 * Delivers property and event changes for one service of a device node. Property changes go to
 * every service observer as one list, and then each changed property goes to the observers
 * registered under its property id. Event changes go only to service observers. Each observer call
 * runs as its own executor task, and the node id can be replaced through changeNodeId.
 */
package com.hihonor.devicemanager.device;

import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;
import com.hihonor.devicemanager.observer.DeviceServiceObserver;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

class DeviceServiceWatcher {
    private static final String TAG = "DeviceServiceWatcher";

    private String nodeId;
    private String serviceId;

    private ExecutorService executorService;
    private Set<DeviceServiceObserver> deviceServiceObservers = new HashSet<>();
    /**
     * Keyed by property id, so an observer registered for one property is not told about other
     * properties changed in the same notification.
     */
    private Map<String, Set<DevicePropertyObserver>> devicePropertyObservers = new HashMap<>();

    DeviceServiceWatcher(String nodeId, String serviceId, ExecutorService executorService) {
        this.nodeId = nodeId;
        this.serviceId = serviceId;
        this.executorService = executorService;
    }

    void dispatchPropertyChangeNotification(List<Property> changedPropertyList) {
        if (changedPropertyList == null || changedPropertyList.isEmpty()) {
            DMLog.e(TAG, "dispatchPropertyChangeNotification: invalid argument");
            return;
        }

        // notify DeviceServiceObservers
        DMLog.i(TAG, "dispatchPropertyChangeNotification: svcId: " + serviceId
                + ", DeviceServiceObserver count: " + deviceServiceObservers.size()
                + ", device PROPERTY changed count: " + changedPropertyList.size()
                + ",  begin to notify service observers");
        notifyObserversOnThread(deviceServiceObservers, observer ->
                observer.onPropertyChanged(nodeId, serviceId, changedPropertyList));

        // notify DevicePropertyObservers
        for (Property property : changedPropertyList) {
            String propertyId = property.getPropertyId();
            Set<DevicePropertyObserver> objs = devicePropertyObservers.get(propertyId);
            if (objs == null || objs.isEmpty()) {
                continue;
            }
            DMLog.i(TAG, "dispatchPropertyChangeNotification: changed propertyId: " + propertyId
                    + ", DevicePropertyObservers count: " + objs.size()
                    + ", begin to notify property observers");
            // The loop variable property is captured on each pass, so each task reports its own
            // property.
            notifyObserversOnThread(objs, observer -> observer.onChanged(nodeId, serviceId, property));
        }
    }

    void dispatchEventChangeNotification(List<Event> changedEventList) {
        DMLog.i(TAG, "dispatchEventChangeNotification");
        if (changedEventList == null || changedEventList.isEmpty()) {
            DMLog.e(TAG, "dispatchEventChangeNotification: invalid argument");
            return;
        }
        DMLog.i(TAG, "dispatchPropertyChangeNotification: svcId: " + serviceId
                + ", DeviceServiceObservers count: " + deviceServiceObservers.size()
                + ", device EVENT changed count: " + changedEventList.size()
                + ",  begin to notify service observers");
        // Events have no per-id observers here, so service observers are the only recipients.
        notifyObserversOnThread(deviceServiceObservers, observer ->
                observer.onEventChanged(nodeId, serviceId, changedEventList));
    }

    void changeNodeId(String newNodeId) {
        // Queued tasks read this field when they execute, so callbacks still waiting may report
        // the new id.
        this.nodeId = newNodeId;
    }

    /**
     * Runs specified Consumer on an executor only if the set contains elements.
     *
     * @param <T>     Type of Observer elements
     * @param set     Set containing elements
     * @param actions Consumer to run against elements
     */
    private <T> void notifyObserversOnThread(Set<T> set, Consumer<T> actions) {
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "notifyObserversOnThread: executorService is null or shutdown, return.");
            return;
        }
        if (set == null || set.isEmpty() || actions == null) {
            DMLog.e(TAG, "notifyObserversOnThread: invalid arguments, return.");
            return;
        }

        // The set is iterated on the calling thread, and only the observer calls themselves run on
        // the executor.
        set.forEach((Consumer<T>) o -> executorService.execute(() -> actions.accept(o)));
    }
}
