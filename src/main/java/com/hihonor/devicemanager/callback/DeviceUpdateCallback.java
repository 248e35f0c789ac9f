/*
 * Provides an abstract base class for the device update callback binder stub.
 */
package com.hihonor.devicemanager.callback;

public abstract class DeviceUpdateCallback extends IDeviceUpdateCallback.Stub {
}
