package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;

import java.util.List;
import java.util.Map;

/**
 * Observer of one device's changed properties and events, grouped by service id.
 */
public interface DeviceProfileObserver {
    void onDevicePropertyChanged(String nodeId, Map<String, List<Property>> changedProperties);

    void onDeviceEventChanged(String nodeId, Map<String, List<Event>> changedEvents);
}
