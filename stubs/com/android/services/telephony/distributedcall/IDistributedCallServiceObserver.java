// Stand-in for the AIDL interface of the phone app's distributed-call service (com.android.phone,
// not on this device): the observer told when the SIMs of the other devices change.
package com.android.services.telephony.distributedcall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDistributedCallServiceObserver extends IInterface {
    String DESCRIPTOR = "com.android.services.telephony.distributedcall.IDistributedCallServiceObserver";
    int TRANSACTION_ON_DEVICE_SIM_INFO_LIST_CHANGED = IBinder.FIRST_CALL_TRANSACTION;

    void onDeviceSimInfoListChanged(List<String> deviceSimInfoList) throws RemoteException;

    /** The receiving side. */
    abstract class Stub extends Binder implements IDistributedCallServiceObserver {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDistributedCallServiceObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDistributedCallServiceObserver
                    ? (IDistributedCallServiceObserver) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_DEVICE_SIM_INFO_LIST_CHANGED) {
                data.enforceInterface(DESCRIPTOR);
                onDeviceSimInfoListChanged(data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IDistributedCallServiceObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceSimInfoListChanged(List<String> deviceSimInfoList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(deviceSimInfoList);
                    mRemote.transact(TRANSACTION_ON_DEVICE_SIM_INFO_LIST_CHANGED, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
