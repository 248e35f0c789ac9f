// Stand-in for the AIDL interface of the RCS service app (com.hihonor.rcsserviceapplication).
// Only in-process binders are resolved: the service app itself is not on this system.
package com.hihonor.rcs.commonInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.rcs.commonInterface.metadata.Capabilities;

public interface IfMsgplus extends IInterface {
    int registerCallback(int callbackType, IfMsgplusCb cb) throws RemoteException;

    void unRegisterCallback(int callbackType, IfMsgplusCb cb) throws RemoteException;

    boolean isRcsUeser(String number) throws RemoteException;

    Capabilities getContactCapabilities(String number) throws RemoteException;

    int requestCapabilitiesInCsCall(String number) throws RemoteException;

    int requestContactCapabilities(String number) throws RemoteException;

    boolean getLoginState() throws RemoteException;

    int getMaxGroupMemberSize() throws RemoteException;

    int getNumMatch() throws RemoteException;

    boolean compareUri(String clientUri, String serverUri) throws RemoteException;

    String getCurrentLoginUserNumber() throws RemoteException;

    String getValueByNameFromXml(String name) throws RemoteException;

    /**
     * Unlike AIDL-generated code, this stub has no onTransact, so calls from other processes never
     * reach its methods, and asInterface gives null for a remote binder instead of wrapping it in
     * a proxy.
     */
    abstract class Stub extends Binder implements IfMsgplus {
        private static final String DESCRIPTOR = "com.hihonor.rcs.commonInterface.IfMsgplus";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IfMsgplus asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IfMsgplus ? (IfMsgplus) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
