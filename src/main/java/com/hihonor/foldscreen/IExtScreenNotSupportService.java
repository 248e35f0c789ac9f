/*
 * Binder contract for asking the remote tip service to show a tip, with one method, show(Bundle,
 * listener). Stub.asInterface returns the local implementation when the caller is in the same
 * process, and otherwise wraps the binder in Proxy. Proxy marshals show as transaction code 1: it
 * writes the descriptor token, a presence flag followed by the bundle, and then the listener
 * binder. It then reads back the remote exception status and an optional updated bundle.
 */
package com.hihonor.foldscreen;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtScreenNotSupportService extends IInterface {
    public static abstract class Stub extends Binder implements IExtScreenNotSupportService {
        /**
         * Returns null for a null binder.
         */
        public static IExtScreenNotSupportService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.hihonor.foldscreen.IExtScreenNotSupportService");
            // The instanceof check keeps an object registered under this descriptor from being
            // returned unless it implements this interface.
            if (iInterface != null && iInterface instanceof IExtScreenNotSupportService)
                return (IExtScreenNotSupportService) iInterface;
            return new Proxy(obj);
        }

        /**
         * Returns the static fallback that Proxy uses when transact reports failure; it stays null
         * until something assigns it.
         */
        public static IExtScreenNotSupportService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IExtScreenNotSupportService {
            public static IExtScreenNotSupportService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void show(Bundle bundle, IExtScreenNotSupportListener listener) throws RemoteException {
                // Both parcels are recycled in the finally block on every path, including the
                // fallback return and thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.foldscreen.IExtScreenNotSupportService");
                    if (bundle != null) {
                        // A flag of 1 tells the receiver that a Bundle follows, and 0 stands for a
                        // null bundle.
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    IBinder iBinder;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder(iBinder);
                    // If transact returns false and a fallback is set, the call is repeated on the
                    // fallback and the reply is not read.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().show(bundle, listener);
                        return;
                    }
                    // Rethrows any exception that the remote side recorded in the reply.
                    _reply.readException();
                    // A non-zero flag means the reply carries bundle contents, which are read back
                    // into the caller's own bundle.
                    if (_reply.readInt() != 0)
                        bundle.readFromParcel(_reply);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void show(Bundle bundle, IExtScreenNotSupportListener listener) throws RemoteException;
}
