/*
 * Routes change notifications for one device node to the observers registered on it, handing most
 * observer calls to the executor as separate tasks. Profile changes are split into property and
 * event lists per service id. Those lists go first to the profile observers and then to the
 * DeviceServiceWatcher held for each service id. Online status changes go to the observer set
 * mapped to the notification's match type, and characteristic bytes go to BLE observers. The node
 * id can be replaced through changeNodeId, which also pushes the new id to every service watcher.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcelable;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.OnlineType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.DeviceChangedInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;
import com.hihonor.devicemanager.observer.DeviceOnlineStatusObserver;
import com.hihonor.devicemanager.observer.DeviceProfileObserver;
import com.hihonor.devicemanager.observer.TripartiteBleDevObserver;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

class DeviceDetailWatcher {
    private static final String TAG = "DeviceDetailWatcher";
    /**
     * When this is null or shut down, every notification routed through notifyObserversOnThread is
     * dropped after a log line.
     */
    private ExecutorService executorService;

    private String nodeId;

    private Set<DeviceOnlineStatusObserver> allOnlineStatusObservers = new HashSet<>();
    private Set<DeviceOnlineStatusObserver> cloudOnlineStatusObservers = new HashSet<>();
    private Set<DeviceOnlineStatusObserver> nearbyOnlineStatusObservers = new HashSet<>();
    /**
     * dispatchOnlineStatusChangeNotification looks up this map by the notification's match type,
     * and a type with no entry means no one is notified.
     */
    private Map<OnlineStatusChangeInfo.NotificationMatchType, Set<DeviceOnlineStatusObserver>> matchTypeToOnlineStatusObservers = new HashMap<>();

    private Set<DeviceProfileObserver> deviceProfileObservers = new HashSet<>();
    private Set<TripartiteBleDevObserver> tripartiteBleDevObservers = new HashSet<>();
    /**
     * Keyed by service id, so profile changes for a service id without an entry here reach only
     * the profile observers.
     */
    private Map<String, DeviceServiceWatcher> deviceServiceWatcherMap = new HashMap<>();

    DeviceDetailWatcher(String nodeId, ExecutorService executorService) {
        this.nodeId = nodeId;
        this.executorService = executorService;
    }

    void dispatchProfileChangeNotification(DeviceChangeNotification notification) {
        try {
            // This id from the notification is used only in log lines, while observers are always
            // given the watcher's own nodeId field.
            String nodeId = notification.getNodeId();
            Map<String, List<Property>> changedPropertyMap = new HashMap<>();   // <svcId, List<Property>>
            Map<String, List<Event>> changedEventMap = new HashMap<>(); // <svcId, List<Event>>

            // A notification info of another type throws ClassCastException, which is caught at
            // the end of the method so nothing is dispatched.
            ProfileChangeInfo profileChangeInfo = (ProfileChangeInfo) notification.getNotificationInfo();
            if (profileChangeInfo == null) {
                DMLog.e(TAG, "dispatchProfileChangeNotification: ProfileChangeInfo is null, return. nodeId: "
                        + PrivacyPrintUtils.getPriPrint(nodeId));
                return;
            }

            List<?> changedInfoList = profileChangeInfo.getAllChangedInfo();
            if (changedInfoList == null || changedInfoList.isEmpty()) {
                DMLog.e(TAG, "dispatchProfileChangeNotification: changedInfoList is null or empty, return. nodeId: "
                        + PrivacyPrintUtils.getPriPrint(nodeId));
                return;
            }
            DMLog.i(TAG, "dispatchProfileChangeNotification: changed profile info count: "
                    + changedInfoList.size());
            // get property & event change info
            for (Object c : changedInfoList) {
                if (!(c instanceof DeviceChangedInfo)) {
                    DMLog.e(TAG, "dispatchProfileChangeNotification: changedInfo class error, continue");
                    continue;
                }
                DeviceChangedInfo changedInfo = (DeviceChangedInfo) c;
                String svcId = changedInfo.getServiceId();
                Parcelable obj = changedInfo.getObj();
                // Example: changes (svc a, property p1), (svc a, property p2) and (svc b, event
                // e1) give the property map {a=[p1, p2]} and the event map {b=[e1]}; an object
                // that is neither a Property nor an Event is dropped without a log line.
                if (obj instanceof Property) {
                    Property changedProperty = (Property) obj;
                    // The empty list is created first so that computeIfPresent always finds an
                    // entry and appends to it.
                    if (changedPropertyMap.get(svcId) == null) {
                        changedPropertyMap.put(svcId, new ArrayList<>());
                    }
                    changedPropertyMap.computeIfPresent(svcId, (s, properties) -> {
                        properties.add(changedProperty);
                        return properties;
                    });
                } else if (obj instanceof Event) {
                    Event changedEvent = (Event) obj;
                    if (changedEventMap.get(svcId) == null) {
                        changedEventMap.put(svcId, new ArrayList<>());
                    }
                    changedEventMap.computeIfPresent(svcId, (s, events) -> {
                        events.add(changedEvent);
                        return events;
                    });
                }
            }

            // notify DeviceProfileObservers
            if (!changedPropertyMap.isEmpty()) {
                DMLog.i(TAG, "dispatchProfileChangeNotification: device PROPERTY change, DeviceProfileObservers count: "
                        + deviceProfileObservers.size() + ", begin to notify observers. nodeId: "
                        + PrivacyPrintUtils.getPriPrint(nodeId));
                // One map instance is handed to every observer task, and those tasks run later on
                // executor threads, so all observers share a single map that may be read
                // concurrently.
                notifyObserversOnThread(deviceProfileObservers, observer ->
                        observer.onDevicePropertyChanged(this.nodeId, changedPropertyMap));
                // notify DeviceServiceObservers && DevicePropertyObservers
                notifyServiceWatcherPropertyChange(changedPropertyMap);
            }
            if (!changedEventMap.isEmpty()) {
                DMLog.i(TAG, "dispatchProfileChangeNotification: device EVENT change, DeviceProfileObservers count: "
                        + deviceProfileObservers.size() + ", begin to notify observers. nodeId: "
                        + PrivacyPrintUtils.getPriPrint(nodeId));
                notifyObserversOnThread(deviceProfileObservers, observer ->
                        observer.onDeviceEventChanged(this.nodeId, changedEventMap));
                // notify DeviceServiceObservers
                notifyServiceWatcherEventChange(changedEventMap);
            }
        } catch (ClassCastException e) {
            DMLog.e(TAG, "dispatchProfileChangedNotification: " + e.getLocalizedMessage());
        }
    }

    private void notifyServiceWatcherPropertyChange(Map<String, List<Property>> changedPropertyMap) {
        if (changedPropertyMap == null || changedPropertyMap.isEmpty()) {
            DMLog.e(TAG, "notifyServiceWatcherPropertyChange: invalid argument");
            return;
        }

        // notify DeviceServiceObservers
        Set<String> svcIds = changedPropertyMap.keySet();
        // Each service id is looked up once, ids with no watcher are skipped, and each watcher
        // receives only its own list.
        for (String svcId : svcIds) {
            DeviceServiceWatcher serviceWatcher = deviceServiceWatcherMap.get(svcId);
            if (serviceWatcher == null) {
                continue;
            }
            serviceWatcher.dispatchPropertyChangeNotification(changedPropertyMap.get(svcId));
        }
    }

    private void notifyServiceWatcherEventChange(Map<String, List<Event>> changedEventMap) {
        DMLog.i(TAG, "notifyServiceWatcherEventChange");
        if (changedEventMap == null || changedEventMap.isEmpty()) {
            DMLog.e(TAG, "notifyServiceWatcherEventChange: invalid argument");
            return;
        }
        Set<String> svcIds = changedEventMap.keySet();
        // This uses the same per-service routing as for properties, but the watchers forward
        // events only to their service observers.
        for (String svcId : svcIds) {
            DeviceServiceWatcher serviceWatcher = deviceServiceWatcherMap.get(svcId);
            if (serviceWatcher == null) {
                continue;
            }
            serviceWatcher.dispatchEventChangeNotification(changedEventMap.get(svcId));
        }
    }

    void onDeviceUnregistered(String deviceId) {
        DMLog.i(TAG, "onDeviceUnregistered: nodeId: " + PrivacyPrintUtils.getPriPrint(this.nodeId)
                + ", DeviceOnlineStatusObservers count: [MATCH_ALL: " + allOnlineStatusObservers.size()
                + ", MATCH_CLOUD: " + cloudOnlineStatusObservers.size()
                + ", MATCH_NEARBY: " + nearbyOnlineStatusObservers.size() + "]");
        // Only the match-all and cloud sets are notified; the nearby set appears in the logged
        // count but receives no call.
        notifyObserversOnThread(allOnlineStatusObservers, observer -> observer.onDeviceUnregistered(this.nodeId, deviceId));
        notifyObserversOnThread(cloudOnlineStatusObservers, observer -> observer.onDeviceUnregistered(this.nodeId, deviceId));
    }

    void dispatchOnlineStatusChangeNotification(OnlineStatusChangeInfo notificationInfo) {
        if (notificationInfo == null) {
            DMLog.e(TAG, "dispatchOnlineStatusChangeNotification: info is null, return");
            return;
        }
        OnlineStatusChangeInfo.NotificationMatchType matchType = notificationInfo.getNotificationMatchType();
        Set<DeviceOnlineStatusObserver> onlineStatusObservers = matchTypeToOnlineStatusObservers.get(matchType);
        if (onlineStatusObservers == null || onlineStatusObservers.isEmpty()) {
            DMLog.d(TAG, "dispatchOnlineStatusChangeNotification: matchType: " + matchType.toString()
                    + ", DeviceOnlineStatusObservers is null or empty, no need to notify");
            return;
        }

        OnlineStatusChangeInfo.OnlineStatusChangeType changeType = notificationInfo.getOnlineStatusChangeType();
        DMLog.i(TAG, "dispatchOnlineStatusChangeNotification: matchType: " + matchType.toString()
                + ", DeviceOnlineStatusObservers count: " + onlineStatusObservers.size()
                + ", device " + changeType.toString());
        switch (changeType) {
            case ONLINE:
                // The lambdas read the nodeId field when each task runs, so if changeNodeId is
                // called before a queued task executes, that task reports the new id.
                notifyObserversOnThread(onlineStatusObservers, observer -> observer.onDeviceOnline(nodeId));
                break;
            case OFFLINE:
                notifyObserversOnThread(onlineStatusObservers, observer -> observer.onDeviceOffline(nodeId));
                break;
            case UPDATE:
                // The current online type list is read once, and every observer receives that same
                // list.
                List<OnlineType> curOnlineTypes = notificationInfo.getCurOnlineType();
                notifyObserversOnThread(onlineStatusObservers,
                        observer -> observer.onDeviceOnlineTypeChanged(nodeId, curOnlineTypes));
                break;
            default:
                break;
        }
    }

    void dispatchChrctChangeNotification(String serviceId, Characteristic characteristic, byte[] value) {
        // Only notify or indicate characteristics with a non-null value are delivered; anything
        // else is logged and dropped.
        if (!isNotifyChrctValid(characteristic) || value == null) {
            DMLog.e(TAG, "dispatchChrctChangeNotification: invalid argument");
            return;
        }
        DMLog.i(TAG, "dispatchChrctChangeNotification: begin notify characteristic observers, count: "
                + tripartiteBleDevObservers.size());
        // Unlike the other dispatches, BLE observers are called one after another on the calling
        // thread rather than through the executor, and they are called even when the executor is
        // shut down.
        tripartiteBleDevObservers.forEach(observer ->
                observer.onBytesReceived(nodeId, serviceId, characteristic, value));
    }

    private boolean isNotifyChrctValid(Characteristic characteristic) {
        if (characteristic == null
                || (characteristic.uuidType != Characteristic.TYPE_NOTIFY
                && characteristic.uuidType != Characteristic.TYPE_INDICATE)) {
            return false;
        }
        return true;
    }

    void changeNodeId(String newNodeId) {
        this.nodeId = newNodeId;
        // Keeps every service watcher's id in step with this watcher, so property and event
        // callbacks report the same node.
        deviceServiceWatcherMap.forEach((k, v) -> v.changeNodeId(newNodeId));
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
        // The set is iterated on the calling thread and one task is submitted per observer, so a
        // slow observer does not hold up the others while the executor has free threads.
        set.forEach((Consumer<T>) o -> executorService.execute(() -> actions.accept(o)));
    }
}
