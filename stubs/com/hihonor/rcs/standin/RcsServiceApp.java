// Stand-in for the RCS service app (com.hihonor.rcsserviceapplication): its IfMsgplus binder, which
// keeps the callbacks the app registers and the capability requests it makes.
package com.hihonor.rcs.standin;

import com.hihonor.rcs.commonInterface.IfMsgplus;
import com.hihonor.rcs.commonInterface.IfMsgplusCb;
import com.hihonor.rcs.commonInterface.metadata.Capabilities;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A signed-in RCS service; every number is an RCS user. */
public class RcsServiceApp extends IfMsgplus.Stub {
    private final Map<Integer, IfMsgplusCb> mCallbacks = new ConcurrentHashMap<>();
    private final List<String> mRequested = new CopyOnWriteArrayList<>();

    /** The callback types the app has registered and not unregistered. */
    public java.util.Set<Integer> registeredCallbacks() {
        return mCallbacks.keySet();
    }

    /** The numbers whose capabilities the app asked for, in order. */
    public List<String> requestedNumbers() {
        return mRequested;
    }

    @Override
    public int registerCallback(int callbackType, IfMsgplusCb cb) {
        mCallbacks.put(callbackType, cb);
        return 0;
    }

    @Override
    public void unRegisterCallback(int callbackType, IfMsgplusCb cb) {
        mCallbacks.remove(callbackType, cb);
    }

    @Override
    public boolean isRcsUeser(String number) {
        return true;
    }

    @Override
    public Capabilities getContactCapabilities(String number) {
        return new Capabilities();
    }

    @Override
    public int requestCapabilitiesInCsCall(String number) {
        return requestContactCapabilities(number);
    }

    @Override
    public int requestContactCapabilities(String number) {
        mRequested.add(number);
        return 0;
    }

    @Override
    public boolean getLoginState() {
        return true;
    }

    @Override
    public int getMaxGroupMemberSize() {
        return 0;
    }

    @Override
    public int getNumMatch() {
        return 11;
    }

    @Override
    public boolean compareUri(String clientUri, String serverUri) {
        return clientUri.equals(serverUri);
    }

    @Override
    public String getCurrentLoginUserNumber() {
        return "";
    }

    @Override
    public String getValueByNameFromXml(String name) {
        return "";
    }
}
