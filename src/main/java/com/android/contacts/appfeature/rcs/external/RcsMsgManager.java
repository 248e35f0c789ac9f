package com.android.contacts.appfeature.rcs.external;

import android.os.RemoteException;

import com.hihonor.rcs.commonInterface.IfMsgplus;
import com.hihonor.rcs.commonInterface.metadata.Capabilities;

/**
 * Private encapsulation of IfMsgplus public RcsService interfaces
 */
public class RcsMsgManager {

    /**
     * Never null-checked: a null service passes the factory and only fails with
     * NullPointerException on the first call.
     */
    private IfMsgplus mRcsService;

    /**
     * Private, so instances come only from getRcsMsgManager.
     */
    private RcsMsgManager(IfMsgplus rcsService) {
        mRcsService = rcsService;
    }

    /**
     * Returns the same proxy, so callers can reach service methods this class does not wrap.
     */
    public IfMsgplus getRcsService() {
        return mRcsService;
    }

    /**
     * create RcsMsgManager
     * @param rcsService Encapsulation of RCS related service interfaces
     * @return RcsMsgManager
     */
    public static RcsMsgManager getRcsMsgManager(IfMsgplus rcsService) {
        return new RcsMsgManager(rcsService);
    }

    /**
     * Register a listener of a type of callback.
     * @param eventType The event type which particular callback is interested
     * @param callback  The callback object
     * @return <code>0</code> means process the event, otherwise not indicate one particular event
     * @throws RemoteException Remote exception
     */
    public int registerCallback(int eventType, RcsMsgCb callback) throws RemoteException {
        // Passes the service's return code through unchanged. Per the doc, 0 means the event is
        // processed.
        return mRcsService.registerCallback(eventType, callback);
    }

    /**
     * Unregister a listener of a type of callback.
     * @param eventType The event type which particular callback is interested
     * @param callback  The callback object
     * @throws RemoteException Remote exception
     */
    public void unRegisterCallback(int eventType, RcsMsgCb callback) throws RemoteException {
        // Pass the same callback instance that was registered for this eventType.
        mRcsService.unRegisterCallback(eventType, callback);
    }

    /**
     * Query the status of RCS client login
     * @return  <code>true</code> means login already; otherwise <code>false</code>
     * @throws RemoteException Remote exception
     */
    public boolean getLoginState() throws RemoteException {
        return mRcsService.getLoginState();
    }

    /**
     * RequestCapabilitiesInCsCall
     */
    public int requestCapabilitiesInCsCall(String contacts) throws RemoteException{
        // Every call here is a remote call. It throws RemoteException when the service process is
        // gone, so callers must catch it.
        return mRcsService.requestCapabilitiesInCsCall(contacts);
    }

    /**
     * Determines if a phone is a rcs user.
     * @param phoneNumber phoneNumber
     * @return Returns <code>true</code> if the phone is rcsuser, or <code>false</code> otherwise
     * @throws RemoteException  Remote exception
     */
    public boolean isRcsUeser(String phoneNumber) throws RemoteException {
        return mRcsService.isRcsUeser(phoneNumber);
    }

    /**
     * getValueByNameFromXml
     * @param itemName itemName
     * @throws RemoteException  Remote exception
     * @return itemValue
     */
    public String getValueByNameFromXml(String itemName) throws RemoteException {
        return mRcsService.getValueByNameFromXml(itemName);
    }

    /**
     * Get the capabilities of one specified contact.
     * @param phoneNumber to query contacts' info.
     * @return Capabilities
     * @throws RemoteException Remote exception
     */
    public Capabilities getContactCapabilities(String phoneNumber) throws RemoteException {
        // The result comes straight from the service and may be null. Wrap it with RcsCapabilities
        // only after checking.
        return mRcsService.getContactCapabilities(phoneNumber);
    }

    /**
     * Request the capabilities of a contact from the remote server.
     * @param phoneNumber phoneNumber
     * @throws RemoteException Remote exception
     * @return requestId
     */
    public int  requestContactCapabilities(String phoneNumber) throws RemoteException {
        // Returns a request id, while the capability result itself comes later through a
        // registered RcsMsgCb.
        return mRcsService.requestContactCapabilities(phoneNumber);
    }

    /**
     * getNumMatch
     * @throws RemoteException Remote exception
     * @return int
     */
    public int getNumMatch() throws RemoteException {
        return mRcsService.getNumMatch();
    }

    /**
     * compareUri
     * @param contacts1
     * @param contacts2
     * @throws RemoteException Remote exception
     * @return boolean
     */
    public boolean compareUri(String contacts1, String contacts2) throws RemoteException {
        return mRcsService.compareUri(contacts1, contacts2);
    }

    /**
     * getCurrentLoginUserNumber
     * @throws RemoteException Remote exception
     * @return String
     */
    public String getCurrentLoginUserNumber() throws RemoteException {
        return mRcsService.getCurrentLoginUserNumber();
    }

    /**
     * getMaxGroupMemberSize
     * @throws RemoteException Remote exception
     * @return int
     */
    public int getMaxGroupMemberSize() throws RemoteException {
        return mRcsService.getMaxGroupMemberSize();
    }

}
