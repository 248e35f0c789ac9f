package com.android.contacts.appfeature.rcs.external;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.rcs.commonInterface.IfMsgplusCb;

/**
 * Private encapsulation of IfMsgplusCb which is stub interface
 */
public abstract class RcsMsgCb extends IfMsgplusCb.Stub {

    /**
     * Left abstract so every subclass must handle the service's events; the ids are in
     * RcsMsgConst.Event.
     */
    @Override
    public abstract void handleEvent(int eventId, Bundle data) throws RemoteException;
}
