package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.OnlineType;

import java.util.List;

/**
 * Observer of one device's online status, told by DeviceDetailWatcher.
 */
public interface DeviceOnlineStatusObserver {
    void onDeviceOnline(String nodeId);

    void onDeviceOffline(String nodeId);

    void onDeviceOnlineTypeChanged(String nodeId, List<OnlineType> curOnlineTypes);

    void onDeviceUnregistered(String nodeId, String cloudId);
}
