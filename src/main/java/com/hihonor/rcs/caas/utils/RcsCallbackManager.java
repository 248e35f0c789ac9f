/*
 * The instance lock guards both the callback map and mIsRegistered. Each incoming event id is used
 * as the callback type key, so only callbacks registered under that number receive it.
 */
package com.hihonor.rcs.caas.utils;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.hihonor.caas.common.CaasMsgCallbackStub;
import com.hihonor.caas.common.CaasMsgServiceWrapper;
import com.hihonor.rcs.commonInterface.IfMsgplusCb;
import com.hihonor.rcs.util.MLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the events of the VoIP service out to the RCS callbacks registered per event id. One
 * service callback is registered for the caller while any RCS callback is registered.
 */
public final class RcsCallbackManager {
    private static final String TAG = "RcsCallbackManager";
    private static final RcsCallbackManager INSTANCE = new RcsCallbackManager();

    private final SparseArray<List<IfMsgplusCb>> mCallbacks = new SparseArray<>();
    private final CaasMsgCallbackStub mServiceCallback = new CaasMsgCallbackStub() {
        @Override
        public void onEvent(int eventId, Bundle data) {
            dispatch(eventId, data);
        }
    };
    private boolean mIsRegistered;

    private RcsCallbackManager() {
    }

    public static RcsCallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void handleRegisterCallback(CaasMsgServiceWrapper service, int callbackType,
            IfMsgplusCb callback, String callerPackageName) throws RemoteException {
        if (callback == null) {
            return;
        }
        List<IfMsgplusCb> list = mCallbacks.get(callbackType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mCallbacks.put(callbackType, list);
        }
        // The same callback registered twice for one type is stored once.
        if (!list.contains(callback)) {
            list.add(callback);
        }
        if (!mIsRegistered && service != null) {
            // The service callback is registered only once. A negative result leaves the flag
            // false, so the next call retries. With a null service the callback is stored, but the
            // service callback is not registered.
            mIsRegistered = service.registerCallback(mServiceCallback, callerPackageName) >= 0;
        }
    }

    public synchronized void handleUnRegisterCallback(CaasMsgServiceWrapper service, int callbackType,
            IfMsgplusCb callback, String callerPackageName) throws RemoteException {
        List<IfMsgplusCb> list = mCallbacks.get(callbackType);
        if (list != null) {
            list.remove(callback);
            // Dropping empty lists keeps mCallbacks.size() equal to the number of types that have
            // callbacks, which the check below relies on.
            if (list.isEmpty()) {
                mCallbacks.remove(callbackType);
            }
        }
        if (mIsRegistered && mCallbacks.size() == 0 && service != null) {
            service.unregisterCallback(callerPackageName);
            mIsRegistered = false;
        }
    }

    public synchronized void clearAllCallbacks() {
        // Drops local state only; the service is not told, so the next register call registers the
        // service callback again.
        mCallbacks.clear();
        mIsRegistered = false;
    }

    private void dispatch(int eventId, Bundle data) {
        List<IfMsgplusCb> list;
        // Only the lookup needs the lock; the copy-on-write list can be iterated outside it while
        // other threads change it.
        synchronized (this) {
            list = mCallbacks.get(eventId);
        }
        if (list == null) {
            return;
        }
        for (IfMsgplusCb callback : list) {
            try {
                callback.handleEvent(eventId, data);
            } catch (RemoteException e) {
                MLog.e(TAG, "dispatch event failed");
            }
        }
    }
}
