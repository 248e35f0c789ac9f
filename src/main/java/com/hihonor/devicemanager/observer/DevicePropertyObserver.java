package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Property;

import java.util.List;

/**
 * Observer of one property of a device service.
 */
public interface DevicePropertyObserver {
    void onPropertyChanged(String nodeId, String serviceId, List<Property> properties);

    void onChanged(String nodeId, String serviceId, Property property);
}
