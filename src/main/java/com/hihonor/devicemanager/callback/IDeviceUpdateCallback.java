/*
 * Defines a one-method binder interface that delivers a map of request results, plus the
 * receiving-side stub that unpacks incoming transactions and calls onRequestFinished.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IDeviceUpdateCallback extends IInterface {
    void onRequestFinished(Map map) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceUpdateCallback {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeviceUpdateCallback";
        static final int TRANSACTION_onRequestFinished = 1;

        /**
         * Registering this object under the descriptor lets same-process callers get it back from
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 carries a map, INTERFACE_TRANSACTION is answered with the descriptor, and any
            // other code goes to Binder's default handling.
            if (code != TRANSACTION_onRequestFinished) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // A parcel whose interface token differs from the descriptor is rejected before the
            // map is read.
            data.enforceInterface(DESCRIPTOR);
            onRequestFinished(data.readHashMap(getClass().getClassLoader()));
            reply.writeNoException();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
