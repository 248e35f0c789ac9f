package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;

import java.util.List;

/**
 * Observer of the properties and events of one device service.
 */
public interface DeviceServiceObserver {
    void onPropertyChanged(String nodeId, String serviceId, List<Property> properties);

    void onEventChanged(String nodeId, String serviceId, List<Event> events);
}
