// Stand-in for the AIDL callback interface of the VoIP service app.
package com.hihonor.hnvoipservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasMsgCallback extends IInterface {
    void onEvent(int eventId, Bundle data) throws RemoteException;

    /**
     * Unlike a generated AIDL stub, this has no onTransact, so calls from another process never
     * reach onEvent.
     */
    abstract class Stub extends Binder implements ICaasMsgCallback {
        private static final String DESCRIPTOR = "com.hihonor.hnvoipservice.ICaasMsgCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
