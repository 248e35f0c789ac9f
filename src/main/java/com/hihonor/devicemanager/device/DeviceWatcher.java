/*
 * Relays device-change notifications from a remote device-manager service to local listeners.
 * start registers the inner Dispatcher binder stub with the service through watchDevice. From then
 * on, each incoming DeviceChangeNotification is sorted by change type and sent to the observer
 * sets, the per-node DeviceDetailWatcher or the per-node OTA listener set that applies. Observer
 * and service-ready callbacks run on the ExecutorService given to setExecutorService, so it must
 * be set before start; while it is null or shut down, incoming notifications are dropped with a
 * log. stop clears every local registration and then unregisters the stub.
 */
package com.hihonor.devicemanager.device;

import static com.hihonor.devicemanager.utils.DataValidUtils.isDevIdValid;
import static com.hihonor.devicemanager.utils.PrivacyPrintUtils.getPriPrint;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.NotificationMatchType;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.OnlineStatusChangeType;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;
import com.hihonor.devicemanager.notification.RegisterInfo;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.devicemanager.ota.DeviceVersion;
import com.hihonor.devicemanager.ota.OTAUpgradeListener;
import com.hihonor.devicemanager.parcelabledata.ParcelableInteger;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * The Device watcher of device.
 */
public class DeviceWatcher {
    /**
     * Sent unchanged in both the watch request built in start and the unwatch request built in
     * stop.
     */
    private final String clientId;

    /**
     * Sent only with the watch request in start; the unwatch request in stop passes 0 in this
     * position instead.
     */
    private final int role;

    private final String TAG = "DeviceWatcher";

    /**
     * Guards serviceReadyCallback: the setter and both places that invoke the callback hold it, so
     * a callback is not replaced while it is running. stop also holds it around the unwatch call.
     */
    private final Object lock = new Object();

    /**
     * While this is null or shut down, dispatch, the immediate ready callback in start and
     * notifyDeviceObserversOnThread all return without notifying anyone.
     */
    private ExecutorService executorService;

    /**
     * May stay null; every path that fires it checks for null while holding lock.
     */
    private DeviceManager.ServiceReadyCallback serviceReadyCallback;

    /**
     * Stored by start; stop unregisters through its own remote argument rather than through this
     * field.
     */
    private IDeviceManager remote;

    /**
     * Set of watchers for all devices.
     */
    private final Set<DeviceObserver> allDeviceObservers;

    // 仅针对云端设备的监听器
    private final Set<DeviceObserver> cloudDeviceObservers;

    // 仅针对近场设备的监听器
    private final Set<DeviceObserver> nearbyDeviceObservers;

    // 监听器集合和NotificationMatchType之间的映射
    private final Map<OnlineStatusChangeInfo.NotificationMatchType, Set<DeviceObserver>> matchTypeToDeviceObservers;

    /**
     * watcher for device detail change.
     */
    private final Map<String, DeviceDetailWatcher> deviceDetailWatcherMap;

    /**
     * One stub per watcher; the same instance goes into watchDevice and unwatchDevice, so both
     * requests refer to the same callback object.
     */
    private final Dispatcher dispatcher;

    // key为nodeId
    private final Map<String, Set<OTAUpgradeListener>> otaUpgradeListeners;

    /**
     * Binder callback that the remote service invokes; it turns each notification into calls on
     * the enclosing watcher's handlers, which read the enclosing object's observer sets and maps.
     */
    private final class Dispatcher extends IDeviceWatcher.Stub {

        @Override
        public void onNotify(DeviceChangeNotification deviceChangeNotification) {
            // A null notification is logged and ignored, so the remote caller just gets a normal
            // return.
            if (deviceChangeNotification == null) {
                DMLog.i(TAG, "onNotify: notification is null, no need to notify.");
                return;
            }
            // Notifications are dispatched in arrival order on the calling binder thread; the
            // observer callbacks themselves are handed to the executor.
            dispatch(deviceChangeNotification);
        }

        /**
         * Runs on the binder thread that delivered the notification. A null change type is dropped
         * here, and unknown types fall through the switch and are only logged.
         */
        private void dispatch(DeviceChangeNotification deviceChangeNotification) {
            DeviceChangeNotification.DeviceChangeType deviceChangeType = deviceChangeNotification.getChangeType();
            if (deviceChangeType == null) {
                DMLog.e(TAG, "changType is null, no need to notify.");
                return;
            }

            DMLog.i(TAG, "dispatch: received device change notification, nodeId: "
                    + getPriPrint(deviceChangeNotification.getNodeId())
                    + ", changeType: " + deviceChangeType);
            // This single check also stops the OTA cases, although notifyOtaListenersWithFilter
            // starts its own threads and does not use the executor.
            if (executorService == null || executorService.isShutdown()) {
                DMLog.e(TAG, "executorService is null or shutdown, return.");
                return;
            }

            // serviceReady回调单独处理
            if (deviceChangeType == DeviceChangeNotification.DeviceChangeType.ServiceReady) {
                // ServiceReady never reaches the switch below. The callback is read inside the
                // task while holding lock, so whichever callback is set when the task runs is the
                // one called, not the one set when the notification arrived.
                executorService.execute(() -> {
                    synchronized (lock) {
                        if (serviceReadyCallback != null) {
                            serviceReadyCallback.onServiceReady();
                        }
                    }
                });
                return;
            }

            // Each case reads its payload from getNotificationInfo. The OTA cases test the runtime
            // type with instanceof and skip silently on a mismatch, while the named handlers cast
            // the payload themselves.
            switch (deviceChangeNotification.getChangeType()) {
                case DeviceOnlineStatusChange:
                    handleOnlineStatusChangedNotification(deviceChangeNotification);
                    break;
                case DeviceRegisterChange:
                    handleRegisterNotification(deviceChangeNotification);
                    break;
                case DeviceUnregisterChange:
                    handleUnregisterNotification(deviceChangeNotification);
                    break;
                case DeviceProfileChange:
                    handleProfileChangedNotification(deviceChangeNotification);
                    break;
                case DeviceOtaProgressChanged:
                    // Integer payloads arrive wrapped in ParcelableInteger. The unwrapped int is
                    // autoboxed when passed as val, so the null check in
                    // notifyOtaListenersWithFilter always passes for it.
                    Object otaUpdateNotificationObj = deviceChangeNotification.getNotificationInfo();
                    if (otaUpdateNotificationObj instanceof ParcelableInteger) {
                        int otaUpdateNotification = ((ParcelableInteger) otaUpdateNotificationObj).getVal();
                        notifyOtaListenersWithFilter(deviceChangeNotification.getNodeId(),
                                otaUpdateNotification,
                                (listener) -> listener.onOtaProgressChanged(otaUpdateNotification));
                    }
                    break;
                case DeviceOtaNewVersionChanged:
                    Object newVersionChangedObj = deviceChangeNotification.getNotificationInfo();
                    // The DeviceVersion itself is passed as val; a null payload already fails the
                    // instanceof test and never reaches the listeners.
                    if (newVersionChangedObj instanceof DeviceVersion) {
                        DeviceVersion deviceVersion = (DeviceVersion) newVersionChangedObj;
                        notifyOtaListenersWithFilter(deviceChangeNotification.getNodeId(),
                                newVersionChangedObj,
                                (listener) -> listener.onNewVersionChanged(deviceVersion));
                    }
                    break;
                // Same shape as the new-version case, but each listener is called through
                // onMCUNewVersionChanged instead.
                case DeviceOtaMCUNewVersionChanged:
                    Object mcuNewVerChangedObj =  deviceChangeNotification.getNotificationInfo();
                    if (mcuNewVerChangedObj instanceof DeviceVersion) {
                        DeviceVersion mcuDeviceVersion = (DeviceVersion) mcuNewVerChangedObj;
                        notifyOtaListenersWithFilter(deviceChangeNotification.getNodeId(),
                                mcuNewVerChangedObj,
                                (listener) -> listener.onMCUNewVersionChanged(mcuDeviceVersion));
                    }
                    break;
                // The status, timeout and auto-switch cases below all unwrap a ParcelableInteger
                // and differ only in which listener method receives the int.
                case DeviceOtaStatusChanged:
                    Object mOtaStatusObj = deviceChangeNotification.getNotificationInfo();
                    if (mOtaStatusObj instanceof ParcelableInteger) {
                        int otaStatus = ((ParcelableInteger) mOtaStatusObj).getVal();
                        notifyOtaListenersWithFilter(deviceChangeNotification.getNodeId(),
                                otaStatus,
                                (listener) -> listener.onOtaStatusChanged(otaStatus));
                    }
                    break;
                case DeviceOtaDownloadTimeoutChanged:
                    Object timeoutObj = deviceChangeNotification.getNotificationInfo();
                    if (timeoutObj instanceof ParcelableInteger) {
                        int timeout = ((ParcelableInteger) timeoutObj).getVal();
                        notifyOtaListenersWithFilter(deviceChangeNotification.getNodeId(),
                                timeout,
                                (listener) -> listener.onDownloadTimeoutChanged(timeout));
                    }
                    break;
                case DeviceOtaAutoSwitchChanged:
                    Object otaAutoSwitchObj = deviceChangeNotification.getNotificationInfo();
                    if (otaAutoSwitchObj instanceof ParcelableInteger) {
                        int otaAutoSwitch = ((ParcelableInteger) otaAutoSwitchObj).getVal();
                        notifyOtaListenersWithFilter(deviceChangeNotification.getNodeId(),
                                otaAutoSwitch,
                                (listener) -> listener.onAutoOtaSwitchChanged(otaAutoSwitch));
                    }
                    break;
                // Moves the node's detail watcher to the new node id carried in the payload
                // Bundle.
                case LocalDeviceNodeIdChange:
                    handleLocalDeviceNodeIdChange(deviceChangeNotification);
                    break;
                case DeviceNameChanged:
                    handleDeviceNameChange(deviceChangeNotification);
                    break;
                case DeviceCharacteristicChange:
                    handleChrctChangeNotification(deviceChangeNotification);
                    break;
                case DeviceStatusChanged:
                    handleStatusChangeNotification(deviceChangeNotification);
                    break;
                default:
                    break;
            }
            // Handlers return here even when they exit early, so this log does not confirm that
            // any observer was called; callbacks may also still be waiting on the executor.
            DMLog.i(TAG, "on" + deviceChangeNotification.getChangeType()
                    + ", msg send to observers done");
        }
    }

    /**
     * Instantiates a new Device watcher.
     *
     * @param clientId the client id
     * @param role the role
     */
    public DeviceWatcher(String clientId, int role) {
        // The observer sets are synchronized wrappers, so add, remove and forEach each take the
        // set's own monitor. The maps created below are plain HashMaps.
        allDeviceObservers = Collections.synchronizedSet(new HashSet<>());
        cloudDeviceObservers = Collections.synchronizedSet(new HashSet<>());
        nearbyDeviceObservers = Collections.synchronizedSet(new HashSet<>());
        // Left empty until start fills it, so online-status notifications can only find an
        // observer set after start has run.
        matchTypeToDeviceObservers = new HashMap<>();
        deviceDetailWatcherMap = new HashMap<>();
        dispatcher = new Dispatcher();
        otaUpgradeListeners = new HashMap<>();
        this.clientId = clientId;
        this.role = role;
    }

    /**
     * Start the watcher.
     *
     * @param remote the remote
     */
    public void start(IDeviceManager remote) {
        // A null remote leaves the remote field unchanged and nothing is registered with the
        // service.
        if (remote == null) {
            DMLog.w(TAG, "start: remote null");
            return;
        }
        // When the service already reports itself usable, the ready callback is queued right away
        // instead of waiting for a ServiceReady notification.
        if (checkServiceUsable(remote)) {
            DMLog.i(TAG, "service has been ready. do callback right now");
            // Returning here also skips the rest of start for this call: remote is not stored, the
            // match-type map is not filled and watchDevice is not called.
            if (executorService == null || executorService.isShutdown()) {
                DMLog.e(TAG, "executorService is null or shutdown, return.");
                return;
            }
            executorService.execute(() -> {
                synchronized (lock) {
                    if (serviceReadyCallback != null) {
                        serviceReadyCallback.onServiceReady();
                    }
                }
            });
        }
        this.remote = remote;
        // Filled before watchDevice, so the map is ready by the time the service can first deliver
        // an online-status notification.
        initMatchTypeToDeviceObservers();

        try {
            // Registers the Dispatcher with this client's id and role. A RemoteException is only
            // logged, which leaves local state set up but no notifications arriving.
            remote.watchDevice(new DeviceWatchRequest(this.clientId, dispatcher, role));
        } catch (RemoteException e) {
            DMLog.e(TAG, "Failed to add watcher to remote");
        }
    }

    /**
     * Each entry points at the live set rather than a copy, so later adds and removes show through
     * the map. Calling this again just overwrites the same three entries.
     */
    private void initMatchTypeToDeviceObservers() {
        matchTypeToDeviceObservers.put(NotificationMatchType.MATCH_ALL, allDeviceObservers);
        matchTypeToDeviceObservers.put(NotificationMatchType.MATCH_CLOUD, cloudDeviceObservers);
        matchTypeToDeviceObservers.put(NotificationMatchType.MATCH_NEARBY, nearbyDeviceObservers);
    }

    /**
     * Probes readiness through getSimpleData: the flag is preset to false and read back from the
     * same Bundle after the call, so this returns true only if the call leaves the key set to
     * true. A RemoteException counts as not usable.
     */
    private boolean checkServiceUsable(IDeviceManager remote) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("checkServiceUsableKey", false);
            remote.getSimpleData(bundle);
            return bundle.getBoolean("checkServiceUsableKey");
        } catch (RemoteException err) {
            DMLog.w(TAG, "checkServiceUsable: check service usable catch a remote exception");
            return false;
        }
    }

    /**
     * 设置服务就绪的回调
     *
     * @param serviceReadyCallback 服务就绪的回调函数
     */
    public void setServiceReadyCallback(DeviceManager.ServiceReadyCallback serviceReadyCallback) {
        // Holding lock here means a queued ready task sees either the old callback or the new one,
        // never a change partway through a call.
        synchronized (lock) {
            this.serviceReadyCallback = serviceReadyCallback;
        }
    }

    /**
     * set a thread pool for internal use
     *
     * @param executorService 线程池
     */
    public void setExecutorService(ExecutorService executorService) {
        // Takes no lock; start and every dispatch check this field and drop their work while it is
        // null or shut down.
        this.executorService = executorService;
    }
    /**
     * Stop the watcher.
     *
     * @param remote the remote
     */
    public void stop(IDeviceManager remote) {
        // Local registrations are cleared before unwatching, so notifications that arrive in
        // between find empty sets and maps and reach no one. Because the match-type map holds the
        // same set objects, it is emptied as well. Tasks already queued on the executor still run.
        allDeviceObservers.clear();
        cloudDeviceObservers.clear();
        nearbyDeviceObservers.clear();
        deviceDetailWatcherMap.clear();
        otaUpgradeListeners.clear();
        DMLog.i(TAG, "stop: clear observers done");

        // A null remote skips only the unregister call; the clearing above has already happened.
        synchronized (lock) {
            if (remote != null) {
                try {
                    remote.unwatchDevice(new DeviceUnwatchRequest(this.clientId, dispatcher, 0));
                } catch (RemoteException e) {
                    DMLog.e(TAG, "Failed to delete watcher to remote");
                }
            }
        }
    }

    /**
     * Register a device observer.<br/>
     * Refer to {@link DeviceObserver} for callback content.
     *
     * @param deviceObserver A custom {@link DeviceObserver} object.
     *                       Parameter cannot be null.
     * @throws DeviceException InvalidArgument exception, thrown when the custom {@link DeviceObserver} parameter is null
     */
    public void registerDeviceObserver(DeviceObserver deviceObserver) throws DeviceException {
        // Registered observers go only into the MATCH_ALL set. Set semantics apply through the
        // observer's equals and hashCode, so registering an equal observer twice stores it once.
        if (deviceObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is invalid");
        }
        allDeviceObservers.add(deviceObserver);
        DMLog.i(TAG, "registerDeviceObserver: registered an observer, total count: " + allDeviceObservers.size());
    }

    /**
     * Unregister a device observer.
     *
     * @param deviceObserver A custom {@link DeviceObserver} object, specify one to delete.
     *                       Parameter cannot be null.
     * @throws DeviceException InvalidArgument exception, thrown when the custom {@link DeviceObserver} parameter is null
     */
    public void unregisterDeviceObserver(DeviceObserver deviceObserver) throws DeviceException {
        // Removes only from the MATCH_ALL set; removing an observer that is not present changes
        // nothing except the count in the log.
        if (deviceObserver == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is invalid");
        }
        allDeviceObservers.remove(deviceObserver);
        DMLog.i(TAG, "unregisterDeviceObserver: unregistered an observer, total count: " + allDeviceObservers.size());
    }

    /**
     * Observers are told only after both ids pass isDevIdValid and the payload is a non-null
     * RegisterInfo.
     */
    private void handleRegisterNotification(DeviceChangeNotification changeNotification) {
        if (changeNotification == null || !isDevIdValid(changeNotification.getCloudId())
                || !isDevIdValid(changeNotification.getNodeId())) {
            DMLog.e(TAG, "handleRegisterNotification: notification is invalid");
            return;
        }
        String cloudId = changeNotification.getCloudId();
        String nodeId = changeNotification.getNodeId();
        RegisterInfo registerInfo = (RegisterInfo) changeNotification.getNotificationInfo();
        if (registerInfo == null) {
            DMLog.e(TAG, "handleRegisterNotification: registerInfo is null, return");
            return;
        }
        String registerId = registerInfo.getRegisterId();

        try {
            DMLog.i(TAG, "handleRegisterNotification: device registered, nodeId: " + getPriPrint(nodeId)
                    + ", observers count: [MATCH_ALL: " + allDeviceObservers.size() + ", MATCH_CLOUD: "
                    + cloudDeviceObservers.size() + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");
            // Both the MATCH_ALL and MATCH_CLOUD sets are notified, but not MATCH_NEARBY. Each
            // observer gets its own executor task, so callbacks may run concurrently and in any
            // order unless the executor is single-threaded.
            notifyDeviceObserversOnThread(allDeviceObservers, (observer) -> observer.onDeviceRegistered(cloudId, registerId));
            notifyDeviceObserversOnThread(cloudDeviceObservers, (observer) -> observer.onDeviceRegistered(cloudId, registerId));
        } catch (ClassCastException err) {
            DMLog.e(TAG, "handleRegisterNotification: " + err.getLocalizedMessage());
        }
    }

    private void handleUnregisterNotification(DeviceChangeNotification changeNotification) {
        if (changeNotification == null || !isDevIdValid(changeNotification.getCloudId())
                || !isDevIdValid(changeNotification.getNodeId())) {
            DMLog.e(TAG, "handleUnregisterNotification: notification is invalid");
            return;
        }
        String cloudId = changeNotification.getCloudId();
        String nodeId = changeNotification.getNodeId();

        try {
            DMLog.i(TAG, "handleUnregisterNotification: device unregistered, nodeId: "
                    + getPriPrint(nodeId) + ", DeviceObservers count: [MATCH_ALL: "
                    + allDeviceObservers.size() + ", MATCH_CLOUD: " + cloudDeviceObservers.size()
                    + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");

            notifyDeviceObserversOnThread(allDeviceObservers, (observer) -> observer.onDeviceUnregistered(nodeId, cloudId));
            notifyDeviceObserversOnThread(cloudDeviceObservers, (observer) -> observer.onDeviceUnregistered(nodeId, cloudId));

            // 从map中移除DeviceDetailWatcher
            DeviceDetailWatcher deviceDetailWatcher = deviceDetailWatcherMap.get(nodeId);
            if (deviceDetailWatcher == null) {
                DMLog.d(TAG, "handleUnregisterNotification: can not find the target watcher, nodeId: " + getPriPrint(nodeId));
                return;
            }
            // The detail watcher is told about the unregistration before its entry is removed.
            // After removal, later notifications for this nodeId find no detail watcher until one
            // is added again.
            deviceDetailWatcher.onDeviceUnregistered(cloudId);
            DMLog.i(TAG, "device unregistered, remove its detail watcher, nodeId: " + getPriPrint(nodeId));
            deviceDetailWatcherMap.remove(nodeId);
        } catch (ClassCastException err) {
            DMLog.e(TAG, "handleUnregisterNotification: " + err.getLocalizedMessage());
        }
    }

    /**
     * Only the node id must be valid here; the cloud id is handed to observers as received.
     */
    private void handleOnlineStatusChangedNotification(DeviceChangeNotification changeNotification) {
        if (changeNotification == null || !isDevIdValid(changeNotification.getNodeId())) {
            DMLog.e(TAG, "handleOnlineStatusChangedNotification: notification is invalid");
            return;
        }
        String nodeId = changeNotification.getNodeId();
        String cloudId = changeNotification.getCloudId();
        OnlineStatusChangeInfo onlineStatusChangeInfo = (OnlineStatusChangeInfo) changeNotification.getNotificationInfo();
        if (onlineStatusChangeInfo == null) {
            DMLog.e(TAG, "handleOnlineStatusChangedNotification: onlineStatusChangeInfo is null, return");
            return;
        }

        try {
            // The notification's match type selects exactly one observer set through the map
            // filled in start. For example, MATCH_NEARBY notifies only nearbyDeviceObservers, and
            // MATCH_ALL notifies only allDeviceObservers, not the other two sets.
            NotificationMatchType matchType = onlineStatusChangeInfo.getNotificationMatchType();
            Set<DeviceObserver> deviceObservers = matchTypeToDeviceObservers.get(matchType);
            // Returning here also skips the detail watcher below, so a node's DeviceDetailWatcher
            // hears nothing about the status change when the selected set is empty.
            if (deviceObservers == null || deviceObservers.isEmpty()) {
                DMLog.d(TAG, "handleOnlineStatusChangedNotification: matchType: " + matchType.toString()
                        + ", DeviceObservers is null or empty, no need to notify");
                return;
            }

            OnlineStatusChangeType statusChangeType = onlineStatusChangeInfo.getOnlineStatusChangeType();
            DMLog.i(TAG, "handleOnlineStatusChangedNotification: matchType: " + matchType.toString()
                    + ", DeviceObservers count: " + deviceObservers.size()
                    + ", device " + statusChangeType.toString());

            // UPDATE is reported as onDeviceUpdated. A change type outside the three cases
            // notifies no observer but still reaches the detail watcher below.
            switch (statusChangeType) {
                case ONLINE:
                    notifyDeviceObserversOnThread(deviceObservers, (observer) -> observer.onDeviceOnline(nodeId, cloudId));
                    break;
                case OFFLINE:
                    notifyDeviceObserversOnThread(deviceObservers, (observer) -> observer.onDeviceOffline(nodeId, cloudId));
                    break;
                case UPDATE:
                    notifyDeviceObserversOnThread(deviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));
                    break;
                default:
                    break;
            }

            DeviceDetailWatcher deviceDetailWatcher = deviceDetailWatcherMap.get(nodeId);
            if (deviceDetailWatcher == null) {
                DMLog.d(TAG, "handleOnlineStatusChangedNotification: can not find the target watcher, nodeId: "
                        + getPriPrint(nodeId));
                return;
            }
            // send to detail watcher
            deviceDetailWatcher.dispatchOnlineStatusChangeNotification(onlineStatusChangeInfo);
        } catch (ClassCastException err) {
            DMLog.e(TAG, "handleOnlineStatusChangedNotification: " + err.getLocalizedMessage());
        }
    }

    /**
     * No id validation is done here; a general status change reaches the MATCH_ALL and MATCH_CLOUD
     * sets as onDeviceUpdated, and detail watchers are not involved.
     */
    private void handleStatusChangeNotification(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleStatusChangeNotification: notification is null");
            return;
        }
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();

        DMLog.i(TAG, "handleStatusChangeNotification: nodeId: " + getPriPrint(nodeId)
                + ", DeviceObservers count: [MATCH_ALL: " + allDeviceObservers.size()
                + ", MATCH_CLOUD: " + cloudDeviceObservers.size()
                + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");
        notifyDeviceObserversOnThread(allDeviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));
        notifyDeviceObserversOnThread(cloudDeviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));
    }

    private void handleProfileChangedNotification(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleProfileChangedNotification: notification is null");
            return;
        }

        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        ProfileChangeInfo profileChangeInfo = (ProfileChangeInfo) notification.getNotificationInfo();
        if (profileChangeInfo == null) {
            DMLog.e(TAG, "handleProfileChangedNotification: notificationInfo is null, return.");
            return;
        }

        // An empty changed-info collection counts as no change, so neither observers nor the
        // detail watcher are told.
        if (profileChangeInfo.getAllChangedInfo().isEmpty()) {
            DMLog.e(TAG, "handleProfileChangedNotification: changedInfoList is empty, do not notify, nodeId: " + getPriPrint(nodeId));
            return;
        }
        DMLog.i(TAG, "handleProfileChangedNotification: nodeId: " + getPriPrint(nodeId)
                + ", DeviceObservers count: [MATCH_ALL: " + allDeviceObservers.size()
                + ", MATCH_CLOUD: " + cloudDeviceObservers.size()
                + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");
        notifyDeviceObserversOnThread(allDeviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));
        notifyDeviceObserversOnThread(cloudDeviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));

        // Observers above are notified even when the node id is invalid; this check guards only
        // the detail-watcher lookup.
        if (!isDevIdValid(nodeId)) {
            DMLog.i(TAG, "handleProfileChangedNotification: invalid nodeId, no need notify profile observer");
            return;
        }

        DeviceDetailWatcher deviceDetailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (deviceDetailWatcher == null) {
            DMLog.d(TAG, "handleProfileChangedNotification: can not find the target watcher, nodeId: "
                    + getPriPrint(nodeId));
            return;
        }
        // send to detail watcher
        deviceDetailWatcher.dispatchProfileChangeNotification(notification);
    }

    /**
     * The payload Bundle carries the new id under curNodeId. The watcher found under the old id is
     * told the new id and moved to that key, so later notifications reach it only through the new
     * node id. If no watcher exists under the old id, nothing changes and nothing is logged.
     */
    private void handleLocalDeviceNodeIdChange(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleLocalDeviceNodeIdChange: notification is invalid");
            return;
        }
        String nodeId = notification.getNodeId();
        Bundle bundle = (Bundle) notification.getNotificationInfo();
        if (bundle == null) {
            DMLog.e(TAG, "handleLocalDeviceNodeIdChange: bundle is null.");
            return;
        }
        String curNodeId = bundle.getString("curNodeId");
        DeviceDetailWatcher deviceDetailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (deviceDetailWatcher != null) {
            deviceDetailWatcher.changeNodeId(curNodeId);
            deviceDetailWatcherMap.put(curNodeId, deviceDetailWatcher);
            deviceDetailWatcherMap.remove(nodeId);
            DMLog.i(TAG, "handleLocalDeviceNodeIdChange: change all observers in old nodeId:"
                    + PrivacyPrintUtils.getPriPrint(nodeId)
                    + " to new nodeId:" + PrivacyPrintUtils.getPriPrint(curNodeId));
        }
    }

    /**
     * The new name is read from the Bundle only for the log; observers get just onDeviceUpdated
     * with the ids, and detail watchers are not involved.
     */
    private void handleDeviceNameChange(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleDeviceNameChange: notification is invalid");
            return;
        }
        Bundle notificationBundle = (Bundle) notification.getNotificationInfo();
        if (notificationBundle == null) {
            DMLog.e(TAG, "handleDeviceNameChange: bundle is null.");
            return;
        }
        String newDeviceName = notificationBundle.getString("deviceName");

        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        DMLog.i(TAG, "handleDeviceNameChange: nodeId: " + getPriPrint(nodeId)
                + ", newDeviceName: " + newDeviceName + ", DeviceObservers count: [MATCH_ALL: " + allDeviceObservers.size() + ", MATCH_CLOUD: "
                + cloudDeviceObservers.size() + ", MATCH_NEARBY: " + nearbyDeviceObservers.size() + "]");

        notifyDeviceObserversOnThread(allDeviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));
        notifyDeviceObserversOnThread(cloudDeviceObservers, (observer) -> observer.onDeviceUpdated(nodeId, cloudId));
    }

    private void handleChrctChangeNotification(DeviceChangeNotification notification) {
        if (notification == null) {
            DMLog.e(TAG, "handleChrctChangeNotification: notification is invalid");
            return;
        }
        Bundle notificationBundle = (Bundle) notification.getNotificationInfo();
        if (notificationBundle == null) {
            DMLog.e(TAG, "handleChrctChangeNotification: bundle is null.");
            return;
        }
        // Setting the class loader lets the Bundle unparcel the Characteristic type; with the
        // default loader, reading the custom Parcelable can fail.
        notificationBundle.setClassLoader(Characteristic.class.getClassLoader());
        String nodeId = notification.getNodeId();
        String cloudId = notification.getCloudId();
        // Either value is null if its key is missing from the Bundle, and both are passed to the
        // detail watcher without checks.
        Characteristic characteristic = (Characteristic) notificationBundle.getParcelable("characteristic");
        byte[] data = notificationBundle.getByteArray("data");

        // Characteristic changes go only to the node's detail watcher; observers in the sets are
        // not notified.
        DeviceDetailWatcher deviceDetailWatcher = deviceDetailWatcherMap.get(nodeId);
        if (deviceDetailWatcher == null) {
            DMLog.e(TAG, "handleChrctChangeNotification: not find detail watcher, nodeId: " + getPriPrint(nodeId));
            return;
        }
        deviceDetailWatcher.dispatchChrctChangeNotification(cloudId, characteristic, data);
    }

    /**
     * predicate is applied to each listener as the action to run. val is used only for the null
     * check. Listeners are looked up by node id, and each call runs on a newly started Thread
     * rather than the executor, so calls are unordered.
     */
    private <T>void notifyOtaListenersWithFilter(String nodeId, T val, Consumer<OTAUpgradeListener> predicate) {
        if (val == null) {
            DMLog.e(TAG, "notifyOtaListenersWithFilter: nodeId: " + getPriPrint(nodeId) + ", val is null, return");
            return;
        }
        Set<OTAUpgradeListener> otaUpgradeListeners = this.otaUpgradeListeners.get(nodeId);
        if (otaUpgradeListeners == null || otaUpgradeListeners.isEmpty()) {
            DMLog.e(TAG, "notifyOtaListenersWithFilter: nodeId: " + getPriPrint(nodeId) + ",  ota listeners of this device is null or empty, return");
            return;
        }
        // One thread per listener per notification; for example, three listeners on a node produce
        // three new threads for every OTA notification for that node.
        otaUpgradeListeners.forEach((listener) -> new Thread(() -> predicate.accept(listener)).start());
        DMLog.i(TAG, "notifyOtaListenersWithFilter: nodeId: " + getPriPrint(nodeId) + ",  notified ota listeners count: " + otaUpgradeListeners.size());
    }

    /**
     * Returns without notifying if the executor is missing or shut down, the set is null or empty,
     * or predicate is null; otherwise it submits one task per observer.
     */
    private void notifyDeviceObserversOnThread(Set<DeviceObserver> deviceObservers, Consumer<DeviceObserver> predicate) {
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "notifyDeviceObserversOnThread: executorService is null or shutdown, return.");
            return;
        }
        if (deviceObservers == null || deviceObservers.isEmpty() || predicate == null) {
            DMLog.e(TAG, "notifyDeviceObserversOnThread: invalid arguments, return.");
            return;
        }
        // forEach on the synchronized set holds its monitor only while submitting tasks, not while
        // callbacks run on executor threads, so a callback can register or unregister observers
        // without waiting on this loop.
        deviceObservers.forEach(observer -> executorService.execute(() -> predicate.accept(observer)));
    }
}
