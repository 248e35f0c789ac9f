// Stand-in for the AIDL callback interface of the RCS service app.
package com.hihonor.rcs.commonInterface;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IfMsgplusCb extends IInterface {
    void handleEvent(int eventId, Bundle data) throws RemoteException;

    /**
     * Unlike AIDL code, it has no onTransact, so remote calls never reach handleEvent.
     */
    abstract class Stub extends Binder implements IfMsgplusCb {
        private static final String DESCRIPTOR = "com.hihonor.rcs.commonInterface.IfMsgplusCb";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
