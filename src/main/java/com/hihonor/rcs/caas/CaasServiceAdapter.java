/*
 * Adapts the IfMsgplus messaging interface onto a CaasMsgServiceWrapper built from the given
 * binder. The constructor wraps the binder, initialises the CaasConfigManager singleton with the
 * context, and records the caller's package name. Most query methods forward straight to the
 * wrapped service. Callback registration and removal go through the RcsCallbackManager singleton,
 * together with the wrapper and the package name. getValueByNameFromXml reads from
 * CaasConfigManager rather than from the service.
 */
package com.hihonor.rcs.caas;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.caas.common.CaasMsgServiceWrapper;
import com.hihonor.rcs.caas.config.CaasConfigManager;
import com.hihonor.rcs.caas.utils.RcsCallbackManager;
import com.hihonor.rcs.commonInterface.IfMsgplus;
import com.hihonor.rcs.commonInterface.IfMsgplusCb;
import com.hihonor.rcs.commonInterface.metadata.Capabilities;

public class CaasServiceAdapter implements IfMsgplus {
    private CaasMsgServiceWrapper mCaasService;
    private String mCallerPackageName;

    /**
     * adapter
     *
     * @param service IBinder
     * @param context Context
     */
    public CaasServiceAdapter(IBinder service, Context context) {
        mCaasService = CaasMsgServiceWrapper.asInterface(service);
        CaasConfigManager.getInstance().init(context);
        // With a null context the package name stays null, and it is passed to the callback
        // manager as null.
        if (context != null) {
            mCallerPackageName = context.getPackageName();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public int registerCallback(int callbackType, IfMsgplusCb cb) throws RemoteException {
        // Registration is handed to the manager with the wrapped service and the caller package.
        // This method returns 0 whatever the manager does.
        RcsCallbackManager.getInstance()
                .handleRegisterCallback(mCaasService, callbackType, cb, mCallerPackageName);
        return 0;
    }

    @Override
    public void unRegisterCallback(int callbackType, IfMsgplusCb cb) throws RemoteException {
        RcsCallbackManager.getInstance()
                .handleUnRegisterCallback(mCaasService, callbackType, cb, mCallerPackageName);
    }

    @Override
    public boolean isRcsUeser(String number) throws RemoteException {
        return mCaasService.isRcsUser(number);
    }

    @Override
    public Capabilities getContactCapabilities(String mdnNumber) throws RemoteException {
        return mCaasService.getContactCapabilities(mdnNumber);
    }

    @Override
    public int requestCapabilitiesInCsCall(String mdn) throws RemoteException {
        return 0;
    }

    @Override
    public int requestContactCapabilities(String number) throws RemoteException {
        return mCaasService.requestContactCapabilities(number);
    }

    @Override
    public boolean getLoginState() throws RemoteException {
        return mCaasService.getLoginState();
    }

    @Override
    public int getMaxGroupMemberSize() throws RemoteException {
        return mCaasService.getMaxGroupMemberSize();
    }

    @Override
    public int getNumMatch() throws RemoteException {
        return mCaasService.getNumMatch();
    }

    @Override
    public boolean compareUri(String clientUri, String serverUri) throws RemoteException {
        return mCaasService.compareUri(clientUri, serverUri);
    }

    @Override
    public String getCurrentLoginUserNumber() throws RemoteException {
        return mCaasService.getCurrentLoginUserNumber();
    }

    @Override
    public String getValueByNameFromXml(String name) throws RemoteException {
        // The name is resolved through CaasConfigManager's chain of carrier config, then local
        // store, then defaults. An empty string is the fallback when none of them has a non-empty
        // value.
        return CaasConfigManager.getInstance().getStringConfig(name, "");
    }
}
