/*
 * Wraps the ICaasMsgService proxy obtained from a binder so callers can do callback registration,
 * login, number comparison and contact capability queries through one object. asInterface is the
 * only way to build it. Each query method forwards to the proxy when there is one. Without a proxy
 * it returns a fixed fallback instead: -1 for int results, false for booleans, an empty string for
 * the login number and null for capabilities. A RemoteException from the remote call passes
 * straight through to the caller.
 */
package com.hihonor.caas.common;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hnvoipservice.ICaasMsgService;
import com.hihonor.rcs.commonInterface.metadata.Capabilities;

/**
 * Caas servicewrapper for callers.
 */
public class CaasMsgServiceWrapper {

    private static final String[] EMPTY_STRING_ARR = {};
    /**
     * Null when asInterface was given a null binder, which is why every method checks it before
     * calling.
     */
    private final ICaasMsgService mCaasMsgService;

    private CaasMsgServiceWrapper(ICaasMsgService caasMsgService) {
        mCaasMsgService = caasMsgService;
    }

    public static CaasMsgServiceWrapper asInterface(IBinder binder) {
        return new CaasMsgServiceWrapper(ICaasMsgService.Stub.asInterface(binder));
    }

    public int registerCallback(CaasMsgCallbackStub caasCallback, String userNumber)
            throws RemoteException {
        if (mCaasMsgService == null) {
            return -1;
        }
        // The matching unregisterCallback takes the same user number.
        return mCaasMsgService.registerCallback(caasCallback, userNumber);
    }

    public int unregisterCallback(String userNumber) throws RemoteException {
        if (mCaasMsgService == null) {
            return -1;
        }
        return mCaasMsgService.unregisterCallback(userNumber);
    }

    public boolean isRcsUser(String contactName) throws RemoteException {
        if (mCaasMsgService == null) {
            return false;
        }
        return mCaasMsgService.isRcsUser(contactName);
    }

    public boolean compareUri(String number1, String number2) throws RemoteException {
        if (mCaasMsgService == null) {
            return false;
        }
        return mCaasMsgService.compareUri(number1, number2);
    }

    public int getMaxGroupMemberSize() throws RemoteException {
        if (mCaasMsgService == null) {
            return -1;
        }
        return mCaasMsgService.getMaxGroupMemberSize();
    }

    public boolean getLoginState() throws RemoteException {
        if (mCaasMsgService == null) {
            return false;
        }
        return mCaasMsgService.getLoginState();
    }

    public String getCurrentLoginUserNumber() throws RemoteException {
        if (mCaasMsgService == null) {
            return "";
        }
        return mCaasMsgService.getCurrentLoginUserNumber();
    }

    public int requestContactCapabilities(String number) throws RemoteException {
        if (mCaasMsgService == null) {
            return -1;
        }
        return mCaasMsgService.requestContactCapabilities(number);
    }

    /**
     * Null here means there is no service, so callers must check for null before reading the
     * result.
     */
    public Capabilities getContactCapabilities(String number) throws RemoteException {
        if (mCaasMsgService == null) {
            return null;
        }
        return mCaasMsgService.getContactCapabilities(number);
    }

    /**
     * The -1 fallback uses the same int range as remote results, so callers cannot tell a missing
     * service from a remote -1.
     */
    public int getNumMatch() throws RemoteException {
        if (mCaasMsgService == null) {
            return -1;
        }
        return mCaasMsgService.getNumMatch();
    }

}
