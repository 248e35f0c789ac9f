package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Device;

import java.util.List;

/**
 * The manager of all device.
 *
 */
public interface IDeviceManager extends IInterface {
    /**
     * Get all the existing devices.
     *
     * @param deviceGetRequest device get request
     * @return the list of devices
     * @throws RemoteException {@code RemoteException}
     */
    List<Device> getDevice(DeviceGetRequest deviceGetRequest) throws RemoteException;

    /**
     * Update the device information.
     *
     * @param deviceUpdateRequest device update request
     * @throws RemoteException {@code RemoteException}
     */
    void updateDevice(DeviceUpdateRequest deviceUpdateRequest) throws RemoteException;

    /**
     * Add devices listener
     *
     * @param deviceWatchRequest the param of device request
     * @throws RemoteException {@code RemoteException}
     */
    void watchDevice(DeviceWatchRequest deviceWatchRequest) throws RemoteException;

    /**
     * Remove devices listener
     *
     * @param deviceUnwatchRequest the param of device request
     * @throws RemoteException {@code RemoteException}
     */
    void unwatchDevice(DeviceUnwatchRequest deviceUnwatchRequest) throws RemoteException;

    /**
     * Get device property
     *
     * @param getRequest properties get request
     * @throws RemoteException {@code RemoteException}
     */
    void getProperties(PropertyGetRequest getRequest) throws RemoteException;

    /**
     * Get the local device information.
     *
     * @return local device
     * @throws RemoteException {@code RemoteException}
     */
    Device getLocalDevice() throws RemoteException;

    /**
     * Get simple data from device manager.
     *
     * @param data data to get into
     * @throws RemoteException {@code RemoteException}
     */
    void getSimpleData(Bundle data) throws RemoteException;

    /** Local implementation stub class. */
    public abstract static class Stub extends Binder implements IDeviceManager {

        /**
         * Construct the interface of IDeviceManager.
         *
         * @param obj the IBinder
         * @return the interface of IDeviceManager
         */
        public static IDeviceManager asInterface(IBinder obj) {
            // A null binder gives null. A binder living in this process returns its own
            // implementation from queryLocalInterface, so calls skip parceling. Any other binder
            // is wrapped in a Proxy that marshals each call.
            if (obj == null) {
                return null;
            }
            IInterface iinf =
                    obj.queryLocalInterface(IDeviceManager.class.getName());
            if (iinf != null && iinf instanceof IDeviceManager) {
                return (IDeviceManager) iinf;
            }
            return new Stub.Proxy(obj);
        }

        /**
         * Get the IDeviceManager.
         *
         * @return IDeviceManager
         */
        public static IDeviceManager getDefaultImpl() {
            // Fallback used by Proxy when transact returns false. It is null unless sDefaultImpl
            // has been assigned.
            return Proxy.sDefaultImpl;
        }

        /**
         * Each call writes the interface token, then a presence flag (1 followed by the argument,
         * or 0 for null). The code given to transact must match the one the service dispatches on.
         */
        private static class Proxy implements IDeviceManager {
            private IBinder mRemote;

            /**
             * Construct the proxy of IDeviceManager.
             *
             * @param remote the IRemote
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Get the IBinder object.
             *
             * @return the IBinder object
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Get all the existing devices.
             *
             * @param deviceGetRequest deviceGetRequest
             * @return the list of devices
             * @throws RemoteException RemoteException
             */
            @Override
            public List<Device> getDevice(DeviceGetRequest deviceGetRequest)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The service's enforceInterface checks this token and rejects a parcel
                    // written for a different interface.
                    data.writeInterfaceToken(IDeviceManager.class.getName());
                    // The flag lets the service tell a null request from an empty one.
                    if (deviceGetRequest != null) {
                        data.writeInt(1);
                        deviceGetRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the code is not handled remotely. Only then, and
                    // only if a default implementation is set, the call is redirected to it.
                    // Otherwise the reply is read as usual.
                    if (!mRemote.transact(2, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDevice(deviceGetRequest);
                    }
                    // Rethrows an exception the service wrote, before any result is read.
                    reply.readException();
                    // The list is rebuilt with Device.CREATOR, so the service must write it as a
                    // typed list of Device.
                    return reply.createTypedArrayList(Device.CREATOR);
                } finally {
                    // Both parcels are recycled in finally, so they are released even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Update the device information.
             *
             * @param deviceUpdateRequest the device update request
             * @throws RemoteException the situation of RemoteException
             */
            @Override
            public void updateDevice(DeviceUpdateRequest deviceUpdateRequest)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDeviceManager.class.getName());
                    if (deviceUpdateRequest != null) {
                        data.writeInt(1);
                        deviceUpdateRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(5, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateDevice(deviceUpdateRequest);
                        return;
                    }
                    reply.readException();
                    // A nonzero flag means the service wrote back its copy of the request. The
                    // caller's object is then overwritten with it, so values such as errorCode
                    // appear on the instance passed in.
                    if (reply.readInt() != 0) {
                        deviceUpdateRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Add devices watcher.
             *
             * @param watcherRequest the param of device request
             * @throws RemoteException the remote exception
             */
            @Override
            public void watchDevice(DeviceWatchRequest watcherRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDeviceManager.class.getName());
                    if (watcherRequest != null) {
                        data.writeInt(1);
                        watcherRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(7, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().watchDevice(watcherRequest);
                        return;
                    }
                    // Only an exception is read back; this call returns no data.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Remove devices watcher.
             *
             * @param unwatcherRequest the param of device watcher request
             * @throws RemoteException the remote exception
             */
            @Override
            public void unwatchDevice(DeviceUnwatchRequest unwatcherRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDeviceManager.class.getName());
                    if (unwatcherRequest != null) {
                        data.writeInt(1);
                        unwatcherRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(8, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unwatchDevice(unwatcherRequest);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getProperties(PropertyGetRequest getRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDeviceManager.class.getName());
                    if (getRequest != null) {
                        data.writeInt(1);
                        getRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(11, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getProperties(getRequest);
                        return;
                    }
                    reply.readException();
                    // Same write-back as updateDevice. The caller's request receives the service's
                    // maps, operator, config and errorCode.
                    if (reply.readInt() != 0) {
                        getRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Get the local device information.
             *
             * @return local device
             * @throws RemoteException {@code RemoteException}
             */
            @Override
            public Device getLocalDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Device device = null;
                try {
                    data.writeInterfaceToken(IDeviceManager.class.getName());
                    // This call sends only the interface token, with no arguments.
                    if (!mRemote.transact(13, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLocalDevice();
                    }
                    reply.readException();
                    // A zero flag means the service returned no device, so null is returned.
                    if (reply.readInt() != 0) {
                        device = Device.CREATOR.createFromParcel(reply);
                    } else {
                        device = null;
                    }
                    return device;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Get simple data from device manager.
             *
             * @param data data to get into
             * @throws RemoteException {@code RemoteException}
             */
            @Override
            public void getSimpleData(Bundle data) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken(IDeviceManager.class.getName());
                    if (data != null) {
                        dataIn.writeInt(1);
                        data.writeToParcel(dataIn, 0);
                    } else {
                        dataIn.writeInt(0);
                    }
                    // The Bundle works as an in/out argument: it is sent, then refilled in place
                    // from the reply when the flag is nonzero.
                    if (!mRemote.transact(14, dataIn, dataOut, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getSimpleData(data);
                        return;
                    }
                    dataOut.readException();
                    if (dataOut.readInt() != 0) {
                        data.readFromParcel(dataOut);
                    }
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            /**
             * Shared by all proxies.
             */
            public static IDeviceManager sDefaultImpl;
        }
    }
}
