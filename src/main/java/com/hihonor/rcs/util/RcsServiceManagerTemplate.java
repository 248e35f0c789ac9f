/*
 * Binds this app to one of two external messaging services and exposes it as an IfMsgplus: the RCS
 * app service, or a CaaS VoIP service wrapped in an adapter. The choice comes from the RCS
 * configuration. Bind requests first pass the feature, switch and already-bound checks, then are
 * posted as EVENT_BIND_SERVICE messages to a main-looper Handler; handleBindService unbinds any
 * earlier connection and binds the chosen service. The connection callbacks set mService and
 * mCurrentBindServiceType, call the subclass hook and then the listeners, and a disconnect clears
 * both fields. A non-null mService blocks further binds; unbindService and rebindService reset it
 * to null.
 */
package com.hihonor.rcs.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.hihonor.caas.common.HwVoipConfig;
import com.hihonor.rcs.RCSServiceListener;
import com.hihonor.rcs.caas.CaasServiceAdapter;
import com.hihonor.rcs.caas.utils.RcsCallbackManager;
import com.hihonor.rcs.commonInterface.IfMsgplus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses implement the connect and disconnect hooks, and may override onCallUnbindService,
 * choiceService and the four intent builders to change which service is used and how it is
 * reached.
 */
public abstract class RcsServiceManagerTemplate {

    /**
     * the current bind service type
     */
    protected ServiceType mCurrentBindServiceType = null;

    public static final String RCS_SERVICE_PACKAGE_NAME = "com.hihonor.rcsserviceapplication";
    public static final String RCS_SERVICE_CLASS_NAME = "com.hihonor.rcs.service.RcsService";
    public static final String RCS_SERVICE_INTENTS_ACTION = "com.hihonor.msgplus.IfMsgplus";
    public static final String RCS_TYPE_DEFAULT = "vnd.android.cursor.item/rcs";
    public static final String CAAS_SERVICE_VOIP_PACKAGE_NAME = "com.hihonor.hnvoipservice";
    public static final String CAAS_SERVICE_VOIP_CLASS_NAME =
            "com.hihonor.hicaas.rcs.CaasMsgService";
    public static final String CAAS_SERVICE_VOIP_INTENTS_ACTION =
            "com.hihonor.hnvoipservice.CAAS_SERVICE";

    public static final String EXTRA_SWITCH_CHANGE_BIND = "extra_switch_change_bind";
    private static final String TAG = "RcsServiceManagerTemplate";
    /**
     * Static, so bindService calls on every instance of every subclass are serialized through one
     * monitor.
     */
    private static final Object LOCK = new Object();
    private static final int EVENT_BIND_SERVICE = 1;
    /**
     * Milliseconds, used both as the throttle window and as the delay for a throttled bind.
     */
    private static final int BIND_SERVICE_MIN_INTERVAL = 2 * 1000;
    private static final int RCS_SWITCH_STATUS_OPEN = 1;

    /**
     * Wall-clock time of the last bind message sent without delay, guarded by LOCK; starting at 0
     * makes the first call always go out at once.
     */
    private long mLastBindServiceTime;
    /**
     * Copy-on-write, so handleServiceConnected can iterate while listeners are added or removed
     * from other threads.
     */
    private final CopyOnWriteArrayList<RCSServiceListener> mServiceListeners = new CopyOnWriteArrayList<>();

    protected Context mAppContext;
    /**
     * Non-null means a connection is live; bindService and handleBindService both return early on
     * it.
     */
    protected IfMsgplus mService;
    protected Handler mHandler;
    /**
     * Accepts only a connection whose component class is RCS_SERVICE_CLASS_NAME; any other name
     * leaves mService untouched.
     */
    private ServiceConnection mRcsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.i(TAG, "RcsServiceConnection onServiceConnected begin");
            if (name != null && RCS_SERVICE_CLASS_NAME.equals(name.getClassName())) {
                // mService is assigned before handleServiceConnected, so the hook and listeners
                // can already reach it through getService.
                mService = IfMsgplus.Stub.asInterface(service);
                handleServiceConnected(mService);
                mCurrentBindServiceType = ServiceType.RCS_SERVICE;
                MLog.i(TAG, "RcsServiceConnection onServiceConnected finished");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.i(TAG, "RcsServiceConnection onServiceDisconnected");
            handleServiceDisconnected();
        }
    };
    private ServiceConnection mCaasServiceVoipConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.i(TAG, "CaasServiceConnection onServiceConnected begin");
            if (name != null && CAAS_SERVICE_VOIP_CLASS_NAME.equals(name.getClassName())) {
                // Wraps the raw binder in CaasServiceAdapter so callers use the same IfMsgplus
                // interface as with the RCS service.
                mService = new CaasServiceAdapter(service, mAppContext);
                // Drops every callback held by RcsCallbackManager before the hook runs, so a new
                // CaaS connection starts with an empty callback set.
                RcsCallbackManager.getInstance().clearAllCallbacks();
                handleServiceConnected(mService);
                mCurrentBindServiceType = ServiceType.CAAS_SERVICE_VOIP;
                MLog.i(TAG, "CaasServiceConnection onServiceConnected finished");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.i(TAG, "CaasServiceConnection onServiceDisconnected");
            // Callbacks are cleared on disconnect as well, before the shared disconnect handling.
            RcsCallbackManager.getInstance().clearAllCallbacks();
            handleServiceDisconnected();
        }
    };

    protected RcsServiceManagerTemplate(Context context) {
        mAppContext = context;
        // Bound to the main looper, so onHandleMessage and handleBindService run on the main
        // thread whichever thread called bindService.
        mHandler = new Handler(mAppContext.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message == null) {
                    MLog.e(TAG, "handleMessage failed, msg is null");
                    return;
                }
                onHandleMessage(message);
            }
        };
    }

    /**
     * bind service
     */
    public void bindService() {
        bindService(false);
    }

    /**
     * bind service
     *
     * @param switchChange Whether the message is sent when the switch is turned on
     */
    public void bindService(boolean switchChange) {
        // Gates run in order: RCS feature, RCS switch, then already-bound; any failing gate drops
        // the request without queuing anything.
        if (!RcsFeatureEnabler.getInstance().isRcsEnabled()) {
            MLog.i(TAG, "Bind service but the not has rcs capacity, return");
            return;
        }
        if (!isRcsSwitchOpen()) {
            MLog.i(TAG, "Bind service but the rcs switch is closed, return");
            return;
        }
        if (mService != null) {
            MLog.i(TAG, "service has bind, do not need bind again");
            return;
        }
        // Non-switch calls within 2s of the last immediate bind are throttled. For example, with
        // calls at t=0 and t=1500, the first is sent at once. The second replaces any pending
        // non-switch bind message and fires at t=3500. The delayed path does not update
        // mLastBindServiceTime. A switch change always sends at once.
        synchronized (LOCK) {
            long currentTimeStamp = System.currentTimeMillis();
            Message msg = mHandler.obtainMessage(EVENT_BIND_SERVICE);
            msg.obj = switchChange;
            if (currentTimeStamp - mLastBindServiceTime <= BIND_SERVICE_MIN_INTERVAL
                    && !switchChange) {
                Log.i(TAG, "call bind service too frequently, will delay 2s");
                // Handler matches obj by identity; the autoboxed switchChange false is the cached
                // Boolean.FALSE, so only pending non-switch binds are removed and switch-change
                // binds stay queued.
                mHandler.removeMessages(EVENT_BIND_SERVICE, Boolean.FALSE);
                mHandler.sendMessageDelayed(msg, BIND_SERVICE_MIN_INTERVAL);
            } else {
                mHandler.sendMessage(msg);
                mLastBindServiceTime = currentTimeStamp;
            }
        }
    }

    /**
     * start RcsService or CaasService
     */
    public void startService() {
        Log.i(TAG, "startService");
        if (!RcsFeatureEnabler.getInstance().isRcsEnabled()) {
            MLog.i(TAG, "start service but the not has rcs capacity, return");
            return;
        }
        if (!isRcsSwitchOpen()) {
            MLog.i(TAG, "start service but the rcs switch is closed, return");
            return;
        }
        // Starting mirrors binding: the VoIP service is started only when
        // HwVoipConfig.enableVoipService is true, and the other types start nothing.
        ServiceType service = choiceService();
        switch (service) {
            case RCS_SERVICE:
                startRcsService();
                break;
            case CAAS_SERVICE_VOIP:
                if (HwVoipConfig.enableVoipService()) {
                    startCaasServiceVoip();
                }
                break;
            case CAAS_SERVICE_HIDSCA:
            case INVALID_SERVICE:
            default:
                break;
        }
    }

    /**
     * unbind service
     */
    public void unbindService() {
        // The subclass hook runs first, even when no service is bound.
        onCallUnbindService();
        try {
            ServiceType unbindServiceType = mCurrentBindServiceType;
            // With no recorded type, the currently configured service's connection is unbound.
            // Context.unbindService throws IllegalArgumentException for a connection that was
            // never bound, which the catch below absorbs.
            if (unbindServiceType == null) {
                unbindServiceType = choiceService();
            }
            MLog.i(TAG, "unbind service %{public}s", unbindServiceType.toString());
            switch (unbindServiceType) {
                case RCS_SERVICE:
                    unbindRcsService();
                    break;
                case CAAS_SERVICE_VOIP:
                    unbindCaasServiceVoip();
                    break;
                case CAAS_SERVICE_HIDSCA:
                case INVALID_SERVICE:
                default:
                    break;
            }
        } catch (IllegalArgumentException exception) {
            MLog.e(TAG, "unbindService exception : ");
        }
        // Cleared even when unbinding threw, so a later bindService is not blocked by the
        // already-bound check.
        mService = null;
    }

    /**
     * get a iMsgplus form manager
     *
     * @return IfMsgplus
     */
    public IfMsgplus getService() {
        if (mService == null) {
            // The bind is asynchronous through the handler, so an unbound call returns null; the
            // service appears only after the connection callback fires.
            bindService(false);
        }
        return mService;
    }

    /**
     * unbind orther service with current set and bind service setted
     */
    public void rebindService() {
        try {
            // Both connections are unbound because either may be live; the one never bound throws
            // IllegalArgumentException, which is logged and ignored.
            unbindCaasServiceVoip();
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, "rebind service, unbind caas service faile");
        }
        try {
            unbindRcsService();
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, "rebind service, unbind rcs service faile");
        }
        // Cleared before bindService so its already-bound check does not stop the new bind; the
        // bind still goes through the 2s throttle.
        mService = null;
        bindService();
    }

    /**
     * handle message
     *
     * @param msg the message
     */
    protected void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case EVENT_BIND_SERVICE:
                try {
                    Object obj = msg.obj;
                    // msg.obj carries the switchChange flag set in bindService; any other object
                    // is ignored.
                    if (obj instanceof Boolean) {
                        handleBindService((boolean) msg.obj);
                    }
                } catch (ClassCastException e) {
                    MLog.e(TAG, "Exception while accessing object");
                }
                break;
            default:
                break;
        }
    }

    /**
     * generate the bind RcsService intent
     *
     * @return the intent used to bind RcsService
     */
    protected Intent createBindRcsServiceIntent() {
        // Explicit package and class, plus action and MIME type; the start intent below is built
        // the same way.
        Intent intent = new Intent();

        intent.setPackage(RCS_SERVICE_PACKAGE_NAME);
        intent.setClassName(RCS_SERVICE_PACKAGE_NAME, RCS_SERVICE_CLASS_NAME);
        intent.setAction(RCS_SERVICE_INTENTS_ACTION);
        intent.setType(RCS_TYPE_DEFAULT);
        return intent;
    }

    /**
     * generate the start RcsService intent
     *
     * @return the intent used to start RcsService
     */
    protected Intent createStartRcsServiceIntent() {
        Intent intent = new Intent();

        intent.setPackage(RCS_SERVICE_PACKAGE_NAME);
        intent.setClassName(RCS_SERVICE_PACKAGE_NAME, RCS_SERVICE_CLASS_NAME);
        intent.setAction(RCS_SERVICE_INTENTS_ACTION);
        intent.setType(RCS_TYPE_DEFAULT);
        return intent;
    }

    /**
     * generate the bind CaasService intent
     *
     * @return the intent used to bind CaasService
     */
    protected Intent createBindCaasServiceVoipIntent() {
        // The CaaS intents carry an action but no MIME type.
        Intent intent = new Intent();
        intent.setPackage(CAAS_SERVICE_VOIP_PACKAGE_NAME);
        intent.setClassName(CAAS_SERVICE_VOIP_PACKAGE_NAME, CAAS_SERVICE_VOIP_CLASS_NAME);
        intent.setAction(CAAS_SERVICE_VOIP_INTENTS_ACTION);
        return intent;
    }

    /**
     * generate the start CaasService intent
     *
     * @return the intent used to start CaasService
     */
    protected Intent createStartCaasServiceVoipIntent() {
        Intent intent = new Intent();

        intent.setPackage(CAAS_SERVICE_VOIP_PACKAGE_NAME);
        intent.setClassName(CAAS_SERVICE_VOIP_PACKAGE_NAME, CAAS_SERVICE_VOIP_CLASS_NAME);
        intent.setAction(CAAS_SERVICE_VOIP_INTENTS_ACTION);
        return intent;
    }

    private void bindRcsService(boolean switchChange) {
        Log.i(TAG, "bindRcsService");
        Intent intent = createBindRcsServiceIntent();
        if (switchChange) {
            // The extra is added only for switch-change binds, so the service receives it only
            // then.
            intent.putExtra(EXTRA_SWITCH_CHANGE_BIND, true);
            MLog.i(TAG, "bind service when switch on");
        }
        mAppContext.bindService(intent, mRcsServiceConnection, Context.BIND_AUTO_CREATE);
        MLog.i(TAG, "bind RcsService finished");
    }

    private void unbindRcsService() {
        MLog.i(TAG, "rcs service unbind");
        mAppContext.unbindService(mRcsServiceConnection);
    }

    /**
     * bind the caas voip service
     */
    private void bindCaasServiceVoip() {
        Log.i(TAG, "bindCaasServiceVoip");
        Intent intent = createBindCaasServiceVoipIntent();

        mAppContext.bindService(intent, mCaasServiceVoipConnection, Context.BIND_AUTO_CREATE);
        MLog.i(TAG, "bind CaasServiceVoip finished");
    }

    private void unbindCaasServiceVoip() {
        MLog.i(TAG, "caas CaasServiceVoip unbind");

        mAppContext.unbindService(mCaasServiceVoipConnection);
    }

    /**
     * Runs on the handler thread, possibly 2s after the request.
     */
    private void handleBindService(boolean switchChange) {
        // check parameters
        if (mAppContext == null) {
            MLog.e(TAG, "handleBindService: bind rcs service failed, the context is null");
            return;
        }
        // make sure that create only one connection
        if (mService != null) {
            MLog.i(TAG, "handleBindService : service has bind， do not need bind again");
            return;
        }
        // unbind ignore service
        unbindService();
        // choice to bind which service
        ServiceType service = choiceService();
        switch (service) {
            case RCS_SERVICE:
                bindRcsService(switchChange);
                break;
            case CAAS_SERVICE_VOIP:
                if (HwVoipConfig.enableVoipService()) {
                    bindCaasServiceVoip();
                }
                break;
            case CAAS_SERVICE_HIDSCA:
            case INVALID_SERVICE:
            default:
                break;
        }
    }

    private void startRcsService() {
        try {
            Intent intent = createStartRcsServiceIntent();
            // On Android versions that limit background services, startService throws
            // IllegalStateException when the app may not start one; binding is used instead and
            // passes through the normal throttle.
            mAppContext.startService(intent);
        } catch (IllegalStateException exception) {
            MLog.e(TAG, "IllegalStateException, change to bind rcs service");
            bindService(false);
        }
    }

    private void startCaasServiceVoip() {
        try {
            Intent intent = createStartCaasServiceVoipIntent();
            mAppContext.startService(intent);
        } catch (IllegalStateException exception) {
            MLog.e(TAG, "IllegalStateException, change to bind caas service");
            bindService(false);
        }
    }

    private void handleServiceDisconnected() {
        MLog.i(TAG, "handleServiceDisconnected");
        // The hook runs while mService still holds the old service; only afterwards are the
        // service and type cleared. Listeners are told only of connections, not of disconnects.
        onServiceDisconnected();
        mService = null;
        mCurrentBindServiceType = null;
    }

    private void handleServiceConnected(IfMsgplus ifMsgplus) {
        onServiceConnected(ifMsgplus);
        for (RCSServiceListener listener : mServiceListeners) {
            listener.onServiceConnected();
        }
    }

    /**
     * Tells the listener each time the service connects, after the subclass hook.
     */
    public void addServiceListener(RCSServiceListener listener) {
        // addIfAbsent keeps each listener at most once, so removeServiceListener removes it fully.
        mServiceListeners.addIfAbsent(listener);
    }

    public void removeServiceListener(RCSServiceListener listener) {
        mServiceListeners.remove(listener);
    }

    private boolean isRcsSwitchOpen() {
        // The switch status is read from RcsXmlParser on every call, so a change takes effect on
        // the next bind or start.
        return RcsXmlParser.getRcsSwitchStatus() == RCS_SWITCH_STATUS_OPEN;
    }

    protected ServiceType choiceService() {
        // 0: rcs service, 1: caas voip service
        int type = RcsXmlParser.getInt("rcs_capability_provider", 0);
        if (type == 0) {
            Log.i(TAG, "choice RCS_SERVICE");
            return ServiceType.RCS_SERVICE;
        } else if (isFullDscaApkInstall()) {
            Log.i(TAG, "choice CAAS_SERVICE_HIDSCA");
            return ServiceType.CAAS_SERVICE_HIDSCA;
        } else if (type == 1) {
            Log.i(TAG, "choice CAAS_SERVICE_VOIP");
            return ServiceType.CAAS_SERVICE_VOIP;
        }
        Log.i(TAG, "choice No Matching service");
        return ServiceType.INVALID_SERVICE;
    }

    private boolean isFullDscaApkInstall() {
        return false;
    }

    /**
     * Empty by default; called at the start of every unbindService, including the one inside
     * handleBindService before each bind.
     */
    protected void onCallUnbindService() {
    }

    /**
     * Called on the main thread after mService is set and before listeners are notified;
     * mCurrentBindServiceType is set only after this returns.
     */
    protected abstract void onServiceConnected(IfMsgplus ifMsgplus);

    /**
     * Called before mService and mCurrentBindServiceType are reset to null.
     */
    protected abstract void onServiceDisconnected();

    /**
     * the enum type of the bind service
     */
    public enum ServiceType {
        /**
         * rcs app service
         */
        RCS_SERVICE,

        /**
         * caas voip service
         */
        CAAS_SERVICE_VOIP,

        /**
         * caas hidsca service
         */
        CAAS_SERVICE_HIDSCA,

        /**
         * error type
         */
        INVALID_SERVICE
    }
}
