/*
 * Binder contract for a contacts sync service: callers start a sync from a given starting state,
 * read the time of the last successful sync, and ask whether a sync is running. Stub.asInterface
 * returns the local object when the binder lives in this process; otherwise it wraps the binder in
 * Proxy. Proxy writes each call into a Parcel, sends it under its transaction code, and reads the
 * result from the reply. Each proxied call falls back to sDefaultImpl when transact returns false
 * and a default is set.
 */
package com.hihonor.contacts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContactsSync extends IInterface {
    /**
     * 触发会话同步
     * @param syncState 同步起点
     * @throws RemoteException
     */
    void triggerSync(int syncState) throws RemoteException;
    /**
     * 获取上次同步的时间戳
     * @return 上次时间戳
     * @throws RemoteException
     */
    long getLastSuccessSyncTime() throws RemoteException;

    /**
     * 是否正在同步
     * @return 是否正在同步
     * @throws RemoteException
     */
    boolean isSyncRunning() throws RemoteException;

    abstract class Stub extends Binder implements IContactsSync {
        private static final String DESCRIPTOR = "com.hihonor.contacts.IContactsSync";

        /**
         * Cast an IBinder object into an IContactsSync interface,
         * generating a proxy if needed.
         */
        public static IContactsSync asInterface(IBinder obj) {
            // A null binder yields null instead of a proxy.
            if ((obj==null)) {
                return null;
            }
            // A local interface is found only when the binder lives in this process under the same
            // descriptor. The object is then used directly, with no Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IContactsSync))) {
                return ((IContactsSync)iin);
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IContactsSync {
            /**
             * Fallback for every proxy method when transact returns false. While null, the reply
             * is read as usual.
             */
            public static IContactsSync sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public void triggerSync(int syncState) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    // The interface token goes first so the receiving side can check the call
                    // targets this descriptor before it reads arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(syncState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_triggerSync, data, reply, 0);
                    // transact returning false means the call was not handled. It is then
                    // redirected to the default implementation if one exists; otherwise the reply
                    // is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().triggerSync(syncState);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                } finally {
                    // Both parcels are pooled objects. They are recycled on every path, including
                    // the early return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public long getLastSuccessSyncTime() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLastSuccessSyncTime, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLastSuccessSyncTime();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSyncRunning() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSyncRunning, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSyncRunning();
                    }
                    reply.readException();
                    // Booleans travel as ints: any nonzero value reads as true.
                    _result = reply.readInt()!=0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }

        /**
         * Each proxy method is dispatched by these codes, so the receiving side must use the same
         * values for the same methods.
         */
        static final int TRANSACTION_triggerSync = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLastSuccessSyncTime = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isSyncRunning = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static IContactsSync getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
