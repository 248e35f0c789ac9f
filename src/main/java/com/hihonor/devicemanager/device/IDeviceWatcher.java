/*
 * Defines the callback through which device change notifications reach a watcher, plus a Binder
 * stub that unpacks each incoming onNotify transaction and passes it to the subclass's onNotify.
 * The descriptor attached in the constructor must match the one checked in onTransact, or incoming
 * calls are rejected.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.notification.DeviceChangeNotification;

/**
 * 设备监听回调定义
 *
 */
public interface IDeviceWatcher extends IInterface {
    /**
     * Notify the callback
     *
     * @param deviceChangeNotify device list change notification.
     * @throws RemoteException RemoteException
     */
    void onNotify(DeviceChangeNotification deviceChangeNotify) throws RemoteException;

    /**
     *  IDeviceWatcher.Stub
     */
    public abstract class Stub extends Binder implements IDeviceWatcher {
        /** Transaction code of onNotify */
        static final int TRANSACTION_onNotify = 1;

        public Stub() {
            // attachInterface registers this object under the descriptor, so a caller in the same
            // process gets this object from queryLocalInterface instead of a proxy.
            this.attachInterface(this, "com.hihonor.devicemanager.device.IDeviceWatcher");
        }

        /**
         * boolean onTransact
         *
         * @param code code
         * @param data data
         * @param reply reply
         * @param flags flags
         * @return boolean
         *
         * @throws RemoteException RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:{
                    // Descriptor queries are answered with the descriptor string alone, with no
                    // exception header written before it.
                    reply.writeString("com.hihonor.devicemanager.device.IDeviceWatcher");
                    return true;
                }
                case TRANSACTION_onNotify: {
                    // enforceInterface checks the interface token that the caller wrote first and
                    // throws SecurityException on a mismatch.
                    data.enforceInterface("com.hihonor.devicemanager.device.IDeviceWatcher");
                    DeviceChangeNotification notification;
                    // A leading 0 means the sender passed a null notification, so onNotify can
                    // receive null; any other value means a parcelled notification follows.
                    if ((0!=data.readInt())) {
                        notification = DeviceChangeNotification.CREATOR.createFromParcel(data);
                    }
                    else {
                        notification = null;
                    }
                    this.onNotify(notification);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the standard codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
