/*
 * Carries one cross-process call that sets a ringtone from two Uris, a sub-category string and a
 * flag, with no return value. Proxy writes the interface token, ringtoneUri, targetUri,
 * subCategory and followSystem in that order. Stub.onTransact reads them back in the same order
 * and calls the implementation. asInterface returns the local Stub when the binder lives in the
 * caller's process, and otherwise wraps the binder in a Proxy. Any change to argument order or
 * types must be made in both halves.
 */
package com.hihonor.contacts.ringtone.service;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of RingtoneService (what aidl makes of
 * {@code void setRingtone(in Uri ringtoneUri, in Uri targetUri, String subCategory, boolean followSystem)}).
 */
public interface IRingtoneService extends IInterface {
    String DESCRIPTOR = "com.hihonor.contacts.ringtone.service.IRingtoneService";

    void setRingtone(Uri ringtoneUri, Uri targetUri, String subCategory, boolean followSystem) throws RemoteException;

    abstract class Stub extends Binder implements IRingtoneService {
        static final int TRANSACTION_SET_RINGTONE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRingtoneService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRingtoneService ? (IRingtoneService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than the single call, including interface-descriptor queries, are left
            // to Binder's own handling.
            if (code != TRANSACTION_SET_RINGTONE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // readTypedObject first reads the presence marker that writeTypedObject wrote, so a
            // null Uri on the calling side arrives as null here.
            Uri ringtoneUri = data.readTypedObject(Uri.CREATOR);
            Uri targetUri = data.readTypedObject(Uri.CREATOR);
            // Java evaluates arguments left to right, so readString runs before readInt, matching
            // the order Proxy wrote subCategory and followSystem.
            setRingtone(ringtoneUri, targetUri, data.readString(), data.readInt() != 0);
            // The reply holds only the exception status, which Proxy checks with readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRingtoneService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setRingtone(Uri ringtoneUri, Uri targetUri, String subCategory, boolean followSystem)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(ringtoneUri, 0);
                    data.writeTypedObject(targetUri, 0);
                    data.writeString(subCategory);
                    // The flag travels as 1 or 0, and onTransact turns any non-zero int back into
                    // true.
                    data.writeInt(followSystem ? 1 : 0);
                    // Flags 0 make this a blocking call, so the caller waits until the service's
                    // setRingtone returns.
                    mRemote.transact(TRANSACTION_SET_RINGTONE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
