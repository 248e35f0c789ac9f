/*
 * Client-side binder plumbing for a remote account service with one call, sendRequest, which takes
 * a request string, an optional Bundle and a callback. asInterface turns an IBinder into an
 * ICloudAccount. A same-process object registered under the interface descriptor is returned as
 * is. Anything else is wrapped in CloudAccountProxy, which marshals each call into a Parcel and
 * sends it as transaction 1. When the remote side reports the transaction as unhandled, the proxy
 * hands the call to the static default implementation, if one is set.
 */
package cloudaccount;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ICloudAccount extends IInterface {
    void sendRequest(String str, Bundle bundle, CloudAccountCallback cloudAccountCallback);

    public static abstract class CloudAccountStub extends Binder implements ICloudAccount {
        public static ICloudAccount asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface is non-null only when the binder lives in this process and was
            // registered under this exact descriptor, so the local object can then be called
            // directly without parceling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.hihonor.cloudservice.ICloudAccount");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudAccount)) {
                return new CloudAccountProxy(iBinder);
            }
            return (ICloudAccount) queryLocalInterface;
        }

        public static ICloudAccount getDefaultImpl() {
            // Returns the proxy's static field, which by Java defaults stays null until something
            // assigns it.
            return CloudAccountProxy.sDefaultImpl;
        }

        private static class CloudAccountProxy implements ICloudAccount {
            public static ICloudAccount sDefaultImpl;
            private IBinder mRemote;

            CloudAccountProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void sendRequest(String str, Bundle bundle, CloudAccountCallback cloudAccountCallback) {
                try {
                    Parcel instance = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        instance.writeInterfaceToken("com.hihonor.cloudservice.ICloudAccount");
                        instance.writeString(str);
                        if (bundle != null) {
                            // The 1/0 marker tells the receiver whether Bundle data follows, so a
                            // null bundle stays distinguishable from an empty one.
                            instance.writeInt(1);
                            bundle.writeToParcel(instance, 0);
                        } else {
                            instance.writeInt(0);
                        }
                        // A null callback is sent as a null binder rather than being skipped,
                        // which keeps the field order fixed for the reader.
                        instance.writeStrongBinder(cloudAccountCallback != null ? cloudAccountCallback.asBinder() : null);
                        // transact returns false when the remote did not handle code 1; only then,
                        // and only if a default implementation exists, is the call redirected,
                        // otherwise any exception the service wrote is rethrown from the reply.
                        if (this.mRemote.transact(1, instance, reply, 0) || CloudAccountStub.getDefaultImpl() == null) {
                            reply.readException();
                        } else {
                            CloudAccountStub.getDefaultImpl().sendRequest(str, bundle, cloudAccountCallback);
                        }
                    } finally {
                        // Both parcels come from a shared pool and are returned here even when
                        // transact or readException throws.
                        reply.recycle();
                        instance.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions (e.g. RemoteException) without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
