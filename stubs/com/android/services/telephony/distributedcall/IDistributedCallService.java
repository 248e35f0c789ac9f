// Stand-in for the AIDL interface of the phone app's distributed-call service (com.android.phone,
// not on this device): the SIMs of the other devices of the account, and their observers.
package com.android.services.telephony.distributedcall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDistributedCallService extends IInterface {
    String DESCRIPTOR = "com.android.services.telephony.distributedcall.IDistributedCallService";
    int TRANSACTION_REGISTER_OBSERVER = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_UNREGISTER_OBSERVER = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_GET_DEVICE_SIM_INFO_LIST = IBinder.FIRST_CALL_TRANSACTION + 2;

    void registerObserver(IDistributedCallServiceObserver observer) throws RemoteException;

    void unRegisterObserver(IDistributedCallServiceObserver observer) throws RemoteException;

    List<String> getDeviceSimInfoList(List<String> nodeIdList) throws RemoteException;

    /** The service side. */
    abstract class Stub extends Binder implements IDistributedCallService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDistributedCallService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDistributedCallService ? (IDistributedCallService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_REGISTER_OBSERVER:
                    data.enforceInterface(DESCRIPTOR);
                    registerObserver(IDistributedCallServiceObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER_OBSERVER:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterObserver(IDistributedCallServiceObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GET_DEVICE_SIM_INFO_LIST:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getDeviceSimInfoList(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IDistributedCallService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, IInterface observer, List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (observer != null || list == null) {
                        data.writeStrongBinder(observer == null ? null : observer.asBinder());
                    } else {
                        data.writeStringList(list);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerObserver(IDistributedCallServiceObserver observer) throws RemoteException {
                call(TRANSACTION_REGISTER_OBSERVER, observer, null).recycle();
            }

            @Override
            public void unRegisterObserver(IDistributedCallServiceObserver observer) throws RemoteException {
                call(TRANSACTION_UNREGISTER_OBSERVER, observer, null).recycle();
            }

            @Override
            public List<String> getDeviceSimInfoList(List<String> nodeIdList) throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_DEVICE_SIM_INFO_LIST, null, nodeIdList);
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
