/*
 * Client side of a binder interface that answers whether a contact is one the lookup service
 * tracks, looked up either by numeric contact id or by a contact URI string. Stub.asInterface
 * returns the in-process implementation when the binder carries one under the interface
 * descriptor; otherwise it wraps the binder in Proxy. Each Proxy method writes the descriptor
 * token and one argument and sends a synchronous transaction, code 2 for the id and 3 for the URI.
 * It then rethrows any exception the service wrote and decodes the boolean result from an int.
 */
package com.galvanor.nameid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILookupService extends IInterface {
    boolean isNameIDContact(long contactId) throws RemoteException;
    boolean isNameIDContactByUriString(String contactUriString) throws RemoteException;

    public static abstract class Stub extends Binder implements ILookupService {
        public static ILookupService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            final IInterface iInterface = iBinder.queryLocalInterface(
                    "com.galvanor.nameid.ILookupService");
            // A null result or an object of another type falls through to the proxy, so callers
            // always get an ILookupService for a non-null binder.
            if (iInterface != null && iInterface instanceof ILookupService)
                return (ILookupService) iInterface;
            return new Proxy(iBinder);
        }

        private static class Proxy implements ILookupService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isNameIDContact(long contactId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean rval;
                try {
                    data.writeInterfaceToken("com.galvanor.nameid.ILookupService");
                    data.writeLong(contactId);
                    // Flags 0 makes the call blocking, so the reply is filled before readException
                    // runs. The boolean travels as an int, and any nonzero value means true.
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    rval = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    // Parcels are recycled in finally so a RemoteException from transact or
                    // readException does not leak them.
                    data.recycle();
                }
                return rval;
            }

            @Override
            public boolean isNameIDContactByUriString(String contactUriString)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean rval;
                try {
                    data.writeInterfaceToken("com.galvanor.nameid.ILookupService");
                    data.writeString(contactUriString);
                    // Same wire layout as the id query apart from the string argument and code 3,
                    // so the receiving side must keep these codes apart.
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    rval = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rval;
            }
        }
    }
}
