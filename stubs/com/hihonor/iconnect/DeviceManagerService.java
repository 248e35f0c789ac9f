/*
 * Device state lives in synchronized maps keyed by node id, plus a copy-on-write list of watcher
 * binders; putDevice, setOnline and setProperty fill them, and the binder methods read them.
 * Devices, properties and online-change info are built by writing fields into a Parcel in order
 * and rewinding it for the SDK type's CREATOR. Requests are read back the same way, so each write
 * and read order must match the SDK's parcel layout. Watchers are called by raw transact, and one
 * whose call throws RemoteException is removed from the list.
 */
package com.hihonor.iconnect;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.devicemanager.OnlineStatus;
import com.hihonor.devicemanager.OnlineType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.device.DeviceGetRequest;
import com.hihonor.devicemanager.device.DeviceUnwatchRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWatchRequest;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.devicemanager.device.PropertyGetRequest;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device service of the phone maker's iConnect app (action
 * com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE). It keeps a list of devices with their
 * online state, answers the device manager SDK and tells the watching clients when a device goes
 * online or offline. Each device (the local one is "local") keeps the properties set on it, by
 * service and property id, and answers them. Devices, requests and notifications travel in the
 * SDK's parcel format.
 */
public class DeviceManagerService extends Service {
    private static final String WATCHER_DESCRIPTOR = "com.hihonor.devicemanager.device.IDeviceWatcher";

    private final Map<String, Boolean> devices = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Map<String, String> deviceNames = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Map<String, DeviceProductType> productTypes = Collections.synchronizedMap(new HashMap<>());

    /** Node id -> service id -> property id -> value. */
    private final Map<String, Map<String, Map<String, Object>>> properties =
            Collections.synchronizedMap(new HashMap<>());

    private final List<IBinder> watchers = new CopyOnWriteArrayList<>();

    private final IDeviceManager.Stub binder = new IDeviceManager.Stub() {
        {
            attachInterface(this, IDeviceManager.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public List<Device> getDevice(DeviceGetRequest deviceGetRequest) {
            List<Device> result = new ArrayList<>();
            synchronized (devices) {
                for (Map.Entry<String, Boolean> entry : devices.entrySet()) {
                    result.add(buildDevice(entry.getKey(), deviceNames.get(entry.getKey()),
                            productTypes.get(entry.getKey()), entry.getValue()));
                }
            }
            return result;
        }

        @Override
        public void updateDevice(DeviceUpdateRequest deviceUpdateRequest) {
            Parcel parcel = Parcel.obtain();
            try {
                deviceUpdateRequest.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                String nodeId = parcel.readString();
                Map<String, List<Property>> update = new HashMap<>();
                parcel.readMap(update, Property.class.getClassLoader());
                for (Map.Entry<String, List<Property>> service : update.entrySet()) {
                    for (Property property : service.getValue()) {
                        setProperty(nodeId, service.getKey(), property.getPropertyId(), property.getPropertyValue());
                    }
                }
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public void watchDevice(DeviceWatchRequest deviceWatchRequest) {
            IBinder callback = readCallback(deviceWatchRequest);
            if (callback != null && !watchers.contains(callback)) {
                watchers.add(callback);
            }
        }

        @Override
        public void unwatchDevice(DeviceUnwatchRequest deviceUnwatchRequest) {
            watchers.remove(readCallback(deviceUnwatchRequest));
        }

        @Override
        public void getProperties(PropertyGetRequest getRequest) {
            Parcel parcel = Parcel.obtain();
            String nodeId;
            Map<?, ?> asked;
            try {
                getRequest.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                nodeId = parcel.readString();
                asked = parcel.readHashMap(null);
            } finally {
                parcel.recycle();
            }
            Map<String, Map<String, Object>> services = properties.get(nodeId);
            for (Map.Entry<?, ?> service : asked.entrySet()) {
                Map<String, Object> values = services == null ? null : services.get(service.getKey());
                List<Property> answer = new ArrayList<>();
                for (Object propertyId : (List<?>) service.getValue()) {
                    if (values != null && values.containsKey(propertyId)) {
                        answer.add(buildProperty((String) propertyId, values.get(propertyId)));
                    }
                }
                if (!answer.isEmpty()) {
                    getRequest.getServiceIdToProperties().put((String) service.getKey(), answer);
                }
            }
        }

        @Override
        public Device getLocalDevice() {
            return buildDevice("local", "local", productTypes.get("local"), true);
        }

        @Override
        public void getSimpleData(Bundle data) {
            if (data.containsKey("checkServiceUsableKey")) {
                data.putBoolean("checkServiceUsableKey", true);
            }
            Bundle version = data.getBundle("serviceVersionKey");
            if (version != null) {
                version.putInt("serviceVersionValue", 1);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Adds or updates a device and, when its online state changes, tells the watchers.
     */
    public void putDevice(String nodeId, String name, boolean online) {
        deviceNames.put(nodeId, name);
        Boolean old = devices.put(nodeId, online);
        if (old == null || old != online) {
            notifyOnlineStatus(nodeId, online);
        }
    }

    /** Adds or updates a device of the given kind (a phone, a pad, ...). */
    public void putDevice(String nodeId, String name, DeviceProductType type, boolean online) {
        productTypes.put(nodeId, type);
        putDevice(nodeId, name, online);
    }

    /** Sets a property of a device (the local one is "local"), as the device itself reports it. */
    public void setProperty(String nodeId, String serviceId, String propertyId, Object value) {
        synchronized (properties) {
            properties.computeIfAbsent(nodeId, k -> new HashMap<>())
                    .computeIfAbsent(serviceId, k -> new HashMap<>()).put(propertyId, value);
        }
    }

    public void setOnline(String nodeId, boolean online) {
        putDevice(nodeId, deviceNames.get(nodeId), online);
    }

    private void notifyOnlineStatus(String nodeId, boolean online) {
        Parcel info = Parcel.obtain();
        OnlineStatusChangeInfo changeInfo;
        try {
            info.writeParcelable(online ? OnlineStatusChangeInfo.OnlineStatusChangeType.ONLINE
                    : OnlineStatusChangeInfo.OnlineStatusChangeType.OFFLINE, 0);
            info.writeParcelable(OnlineStatusChangeInfo.NotificationMatchType.MATCH_ALL, 0);
            info.writeTypedList(online ? Collections.singletonList(OnlineType.WIFI_ONLINE) : new ArrayList<>());
            info.setDataPosition(0);
            changeInfo = OnlineStatusChangeInfo.CREATOR.createFromParcel(info);
        } finally {
            info.recycle();
        }
        for (IBinder watcher : watchers) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(WATCHER_DESCRIPTOR);
                data.writeInt(1);
                data.writeString(nodeId);
                data.writeString(nodeId);
                data.writeParcelable(DeviceChangeNotification.DeviceChangeType.DeviceOnlineStatusChange, 0);
                data.writeParcelable(changeInfo, 0);
                watcher.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            } catch (RemoteException e) {
                watchers.remove(watcher);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static IBinder readCallback(android.os.Parcelable request) {
        if (request == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            request.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            parcel.readString();
            parcel.readString();
            return parcel.readStrongBinder();
        } finally {
            parcel.recycle();
        }
    }

    private static Property buildProperty(String propertyId, Object value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(propertyId);
            parcel.writeValue(value);
            parcel.setDataPosition(0);
            return Property.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static Device buildDevice(String nodeId, String name, DeviceProductType type, boolean online) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(nodeId);
            parcel.writeString(nodeId);
            parcel.writeInt(0);
            parcel.writeString("");
            parcel.writeString(name);
            parcel.writeParcelable(type, 0);
            parcel.writeList(online ? Collections.singletonList(OnlineType.WIFI_ONLINE) : new ArrayList<>());
            parcel.writeParcelable(online ? OnlineStatus.Online : OnlineStatus.Offline, 0);
            parcel.writeString("");
            parcel.writeParcelable(null, 0);
            parcel.writeString("");
            parcel.setDataPosition(0);
            return Device.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
