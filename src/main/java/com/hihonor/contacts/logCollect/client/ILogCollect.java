/*
 * Carries one cross-process call that hands over a file path and returns an int. Stub is the
 * receiving side: its constructor registers it under DESCRIPTOR, and onTransact unpacks incoming
 * calls and hands them to the implementation. asInterface gives callers either the local Stub or a
 * Proxy that packs the call into a Parcel. Proxy writes the token, then the path; Stub reads them
 * in the same order. Stub writes the exception status, then the result, and Proxy reads them back
 * in that order, so both sides must change together.
 */
package com.hihonor.contacts.logCollect.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LogCollectService, called by the log collection app.
 */
public interface ILogCollect extends IInterface {
    String DESCRIPTOR = "com.hihonor.contacts.logCollect.client.ILogCollect";

    int submitDeletedRawContactsReport(String filePath) throws RemoteException;

    public static abstract class Stub extends Binder implements ILogCollect {
        static final int TRANSACTION_submitDeletedRawContactsReport = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogCollect asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The object attached by the constructor is only found when the caller is in the same
            // process, so those calls skip parceling and others go through a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ILogCollect) {
                return (ILogCollect) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_submitDeletedRawContactsReport:
                    // Checks the token that Proxy writes first and rejects a parcel whose token
                    // differs.
                    data.enforceInterface(DESCRIPTOR);
                    int result = submitDeletedRawContactsReport(data.readString());
                    // The status is written before the result because Proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogCollect {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int submitDeletedRawContactsReport(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    mRemote.transact(TRANSACTION_submitDeletedRawContactsReport, data, reply, 0);
                    // Rethrows an exception the service side reported, so readInt only runs after
                    // a successful call.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
