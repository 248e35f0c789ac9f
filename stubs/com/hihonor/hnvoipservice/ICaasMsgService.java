// Stand-in for the AIDL interface of the VoIP service app (com.hihonor.hnvoipservice).
// Only in-process binders are resolved: the service app itself is not on this system.
package com.hihonor.hnvoipservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.rcs.commonInterface.metadata.Capabilities;

public interface ICaasMsgService extends IInterface {
    int registerCallback(ICaasMsgCallback callback, String userNumber) throws RemoteException;

    int unregisterCallback(String userNumber) throws RemoteException;

    boolean isRcsUser(String number) throws RemoteException;

    boolean compareUri(String number1, String number2) throws RemoteException;

    int getMaxGroupMemberSize() throws RemoteException;

    boolean getLoginState() throws RemoteException;

    String getCurrentLoginUserNumber() throws RemoteException;

    int requestContactCapabilities(String number) throws RemoteException;

    Capabilities getContactCapabilities(String number) throws RemoteException;

    int getNumMatch() throws RemoteException;

    abstract class Stub extends Binder implements ICaasMsgService {
        private static final String DESCRIPTOR = "com.hihonor.hnvoipservice.ICaasMsgService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasMsgService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here, while generated AIDL code would wrap it in a proxy
            // that forwards each call.
            return local instanceof ICaasMsgService ? (ICaasMsgService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
