/*
 * Holds the one connection this process keeps to the RCS messaging service and forwards requests
 * to it through an RcsMsgManager. Callbacks are stored per event id in a map that outlives
 * connections: each is registered at once if a manager exists, and every stored one is registered
 * again in onServiceConnected. Disconnect and unbind both clear the manager, after which the query
 * methods answer null or false and two of them start a new bind.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.android.contacts.appfeature.rcs.external.RcsMsgManager;
import com.hihonor.rcs.commonInterface.IfMsgplus;
import com.hihonor.rcs.util.RcsServiceManagerTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts' binding to the RCS service: keeps the callbacks set per event id and registers
 * them again whenever the service connects.
 */
public final class RcsMsgUtils extends RcsServiceManagerTemplate {
    private static final String TAG = "RcsMsgUtils";
    /**
     * Created lazily under the class lock; stays null until getInstance gets a non-null context.
     */
    private static RcsMsgUtils sInstance;

    /**
     * Event id to its callbacks, without duplicates; kept across disconnects so they can be
     * registered again.
     */
    private final SparseArray<List<RcsMsgCb>> mCallbacks = new SparseArray<>();
    /**
     * Null whenever the service is not connected; set and cleared only in the connection
     * callbacks.
     */
    private RcsMsgManager mRcsMsgManager;

    private RcsMsgUtils(Context context) {
        super(context);
    }

    /**
     * Prefers the application context so the single instance doesn't hold on to the caller's
     * context; with no instance and a null context this returns null.
     */
    public static synchronized RcsMsgUtils getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new RcsMsgUtils(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void init(Context context) {
        HwLog.i(TAG, "init");
        bindService();
    }

    public void end() {
        HwLog.i(TAG, "end");
        unbindService();
    }

    /**
     * mService belongs to the template superclass; a bind is started only when it is null.
     */
    public void checkRcsServiceBind() {
        if (mService == null) {
            bindService();
        }
    }

    public synchronized void setRcsCallBack(int eventId, RcsMsgCb callback) {
        List<RcsMsgCb> list = mCallbacks.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            mCallbacks.put(eventId, list);
        }
        // A callback already stored for the event is neither added nor registered a second time.
        if (!list.contains(callback)) {
            list.add(callback);
            // Without a manager the callback is only stored; onServiceConnected registers it
            // later.
            if (mRcsMsgManager != null) {
                try {
                    mRcsMsgManager.registerCallback(eventId, callback);
                } catch (RemoteException e) {
                    HwLog.e(TAG, "setRcsCallBack failed");
                }
            }
        }
    }

    public synchronized void removeRcsCallBack(int eventId, RcsMsgCb callback) {
        List<RcsMsgCb> list = mCallbacks.get(eventId);
        // Unknown callbacks return early, so only ones actually stored are unregistered from the
        // service.
        if (list == null || !list.remove(callback)) {
            return;
        }
        if (mRcsMsgManager != null) {
            try {
                mRcsMsgManager.unRegisterCallback(eventId, callback);
            } catch (RemoteException e) {
                HwLog.e(TAG, "removeRcsCallBack failed");
            }
        }
    }

    public boolean getLoginState() {
        // The field is read once into a local so a disconnect on another thread can't null it
        // between the check and the call.
        RcsMsgManager manager = mRcsMsgManager;
        if (manager == null) {
            // No connection yet: start a bind and report logged out for now.
            checkRcsServiceBind();
            return false;
        }
        try {
            return manager.getLoginState();
        } catch (RemoteException e) {
            HwLog.e(TAG, "getLoginState failed");
            return false;
        }
    }

    /**
     * Null while the service is not bound. It binds nothing itself: binding asks RcsXmlParser
     * whether RCS is enabled, which asks this method again.
     */
    public String getValueByNameFromXml(String name) {
        RcsMsgManager manager = mRcsMsgManager;
        if (manager == null) {
            return null;
        }
        try {
            return manager.getValueByNameFromXml(name);
        } catch (RemoteException e) {
            HwLog.e(TAG, "getValueByNameFromXml failed");
            return null;
        }
    }

    public void sendRequestContactCapabilities(String number) {
        RcsMsgManager manager = mRcsMsgManager;
        if (manager == null) {
            checkRcsServiceBind();
            return;
        }
        try {
            manager.requestContactCapabilities(number);
        } catch (RemoteException e) {
            HwLog.e(TAG, "sendRequestContactCapabilities failed");
        }
    }

    public boolean compareUri(String clientUri, String serverUri) {
        RcsMsgManager manager = mRcsMsgManager;
        if (manager == null) {
            return false;
        }
        try {
            return manager.compareUri(clientUri, serverUri);
        } catch (RemoteException e) {
            HwLog.e(TAG, "compareUri failed");
            return false;
        }
    }

    @Override
    protected synchronized void onServiceConnected(IfMsgplus ifMsgplus) {
        // The lock shared with setRcsCallBack keeps the callback lists unchanged while they are
        // registered again below.
        mRcsMsgManager = ifMsgplus == null ? null : RcsMsgManager.getRcsMsgManager(ifMsgplus);
        if (mRcsMsgManager == null) {
            return;
        }
        for (int i = 0; i < mCallbacks.size(); i++) {
            for (RcsMsgCb callback : mCallbacks.valueAt(i)) {
                try {
                    mRcsMsgManager.registerCallback(mCallbacks.keyAt(i), callback);
                } catch (RemoteException e) {
                    HwLog.e(TAG, "register callback failed");
                }
            }
        }
    }

    @Override
    protected synchronized void onServiceDisconnected() {
        mRcsMsgManager = null;
    }

    @Override
    protected void onCallUnbindService() {
        // Treats an unbind like a disconnect, so calls made after end() see no manager.
        onServiceDisconnected();
    }
}
