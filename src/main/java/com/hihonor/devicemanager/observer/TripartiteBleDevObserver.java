package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Characteristic;

/**
 * Observer of the bytes a third-party BLE device pushes through a characteristic.
 */
public interface TripartiteBleDevObserver {
    void onBytesReceived(String nodeId, String serviceId, Characteristic characteristic, byte[] value);
}
