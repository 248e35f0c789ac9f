package com.hihonor.devicemanager.observer;

/**
 * Observer of device registration and online-status changes, told by DeviceWatcher.
 */
public interface DeviceObserver {
    void onDeviceRegistered(String cloudId, String registerId);

    void onDeviceUnregistered(String nodeId, String cloudId);

    void onDeviceOnline(String nodeId, String cloudId);

    void onDeviceOffline(String nodeId, String cloudId);

    void onDeviceUpdated(String nodeId, String cloudId);
}
