/*
 * Tracks whether a satellite modem link is up, for callers that only need a yes/no answer. A
 * settings observer on a private handler thread watches the global satellite-mode switch. As the
 * switch flips, the observer registers or unregisters a modem-state callback with the satellite
 * manager. The callback writes each reported state into a static atomic, which
 * isSatelliteConnected reads. Register and unregister are synchronized on the singleton and share
 * a static registration flag, so a repeated register is skipped until an unregister resets it;
 * onDestroy undoes the callback, the observer and the thread.
 */
package com.hihonor.contacts.standardlib.satellite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.hihonor.android.telephony.satellite.HnSatelliteManager;
import com.hihonor.android.telephony.satellite.HnSatelliteServiceState;
import com.hihonor.android.telephony.satellite.HnSatelliteSignalStrength;
import com.hihonor.android.telephony.satellite.HnSatelliteStateCallback;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SatelliteStatus
 */
public class SatelliteStatus {
    private static final String TAG = "SatelliteStatus";

    private static final String SATELLITE_MODE_ENABLED = "satellite_mode_enabled";

    /**
     * Only this reported state makes isSatelliteConnected answer true while a callback is held;
     * any other value counts as not connected.
     */
    private static final int STATE_CONNECTED = 0;

    /**
     * Starting and reset value; because it differs from STATE_CONNECTED, a fresh or unregistered
     * tracker holds a not-connected state.
     */
    private static final int STATE_UNKNOWN = 1;

    // callback not registered
    private static final int CALLBACK_UNREGISTERED = -1;

    /**
     * Static so isSatelliteConnected can read it without an instance; it is written from pool
     * threads by the callback and reset by unRegisterStatusCallback.
     */
    private static final AtomicInteger ATOMIC_SATELLITE_STATE = new AtomicInteger(STATE_UNKNOWN);
    /**
     * Holds the raw return of registerForSatelliteModemStateChanged, or -1 when no callback is
     * held; a register result of -1 therefore leaves it unregistered, and the next register call
     * tries again.
     */
    private static final AtomicInteger ATOMIC_CALLBACK_REGISTER_STATE = new AtomicInteger(
            CALLBACK_UNREGISTERED);

    private static SatelliteStatus sInstance = null;

    private final Context mContext;

    private final HnSatelliteManager mHnSatelliteManager;

    private final HnSatelliteStateCallback mHnSatelliteStateCallback;

    private final SatelliteStatusObserver mSatelliteStatusObserver;

    private final HandlerThread mHandlerThread;

    private final Handler mHandler;

    /**
     * SatelliteStatusObserver
     * 监听是否开启、关闭卫星模式
     */
    private static class SatelliteStatusObserver extends ContentObserver {

        /**
         * A weak reference, so the registered observer does not by itself keep the tracker
         * reachable; once it is cleared, onChange only logs.
         */
        private final WeakReference<SatelliteStatus> mWeakRef;

        SatelliteStatusObserver(Handler handler, SatelliteStatus satelliteStatus) {
            super(handler);
            mWeakRef = new WeakReference<>(satelliteStatus);
        }

        @Override
        public void onChange(boolean selfChange) {
            SatelliteStatus satelliteStatus = mWeakRef.get();
            if (satelliteStatus == null) {
                HwLog.w(TAG, "SatelliteStatusObserver satelliteStatus is null");
                return;
            }
            // Runs on the handler thread and re-reads the mode from settings rather than trusting
            // the change notification.
            if (!satelliteStatus.isSatelliteModeOn()) {
                satelliteStatus.unRegisterStatusCallback();
            } else {
                satelliteStatus.registerStatusCallback();
            }
        }
    }

    /**
     * Lazily creates one tracker per process; the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static synchronized SatelliteStatus getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SatelliteStatus(context);
        }
        return sInstance;
    }

    /**
     * SatelliteStatus 构造函数
     * @param context Context
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    private SatelliteStatus(Context context) {
        mContext = context;
        // The thread must be started before the handler is built, because getLooper needs a
        // running thread.
        mHandlerThread = new HandlerThread("SatelliteStatus");
        mHandlerThread.start();
        mHnSatelliteManager = new HnSatelliteManager(context);
        // Callbacks run on the contacts thread pool given at registration; a null state is
        // ignored, so the last known value stays.
        mHnSatelliteStateCallback = new HnSatelliteStateCallback() {
            @Override
            public void onServiceStateChanged(HnSatelliteServiceState satelliteServiceState) {
                if (satelliteServiceState == null) {
                    HwLog.i(TAG, "onServiceStateChanged data null");
                    return;
                }
                HwLog.i(TAG, "onServiceStateChanged:" + satelliteServiceState.getState());
                ATOMIC_SATELLITE_STATE.set(satelliteServiceState.getState());
            }

            @Override
            public void onSignalStrengthChanged(HnSatelliteSignalStrength signalStrength) {
            }
        };
        mHandler = new Handler(mHandlerThread.getLooper());
        mSatelliteStatusObserver = new SatelliteStatusObserver(mHandler, this);
        Uri uriForSatelliteSwitch =
                Settings.Global.getUriFor(SATELLITE_MODE_ENABLED);
        HwLog.i(TAG, "registerContentObserver uriForSatelliteSwitch");
        // Registration includes descendant URIs. Construction does not register the modem
        // callback; that happens only on registerStatusCallback or when the switch changes.
        SafetyRegisterHelper.registerContentObserver(
                context, uriForSatelliteSwitch, true, mSatelliteStatusObserver);
    }

    /**
     * SatelliteStatus onDestroy
     */
    public void onDestroy() {
        // Unregistering first also resets the state to unknown before the observer and thread go
        // away.
        unRegisterStatusCallback();
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mSatelliteStatusObserver);
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 卫星是否连接
     * @return boolean
     */
    public static boolean isSatelliteConnected() {
        HwLog.i(TAG, "isSatelliteConnected:" +
                (ATOMIC_SATELLITE_STATE.get() == STATE_CONNECTED));
        // With no callback held, the answer is true whatever the stored state, for example when
        // the mode is off or registration returned -1.
        if (ATOMIC_CALLBACK_REGISTER_STATE.get() == CALLBACK_UNREGISTERED) {
            return true;
        }
        return ATOMIC_SATELLITE_STATE.get() == STATE_CONNECTED;
    }

    /**
     * registerStatusCallback
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    public synchronized void registerStatusCallback() {
        // With the mode off nothing is registered and the flag stays -1, so isSatelliteConnected
        // keeps answering true.
        if (!isSatelliteModeOn()) {
            HwLog.w(TAG, "registerStatusCallback SatelliteMode off");
            return;
        }
        // Guards against registering the same callback object twice.
        if (ATOMIC_CALLBACK_REGISTER_STATE.get() == CALLBACK_UNREGISTERED) {
            int result = mHnSatelliteManager.registerForSatelliteModemStateChanged(
                    ContactsThreadPool.getInstance().getExecutorService(),
                    mHnSatelliteStateCallback);
            // Any result other than -1 marks the callback as held, so a later unregister will call
            // the manager.
            ATOMIC_CALLBACK_REGISTER_STATE.set(result);
            HwLog.i(TAG, "registerStatusCallback result:" + result);
        }
    }

    /**
     * unRegisterStatusCallback
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    public synchronized void unRegisterStatusCallback() {
        HwLog.i(TAG, "unRegisterStatusCallback");
        if (ATOMIC_CALLBACK_REGISTER_STATE.get() != CALLBACK_UNREGISTERED) {
            if (mHnSatelliteManager != null) {
                mHnSatelliteManager.unregisterForSatelliteModemStateChanged(mHnSatelliteStateCallback);
            }
            ATOMIC_CALLBACK_REGISTER_STATE.set(CALLBACK_UNREGISTERED);
        }
        // Reset even when nothing was registered, so a stale connected value cannot survive a mode
        // change.
        ATOMIC_SATELLITE_STATE.set(STATE_UNKNOWN);
    }

    private boolean isSatelliteModeOn() {
        boolean on = false;
        if (mContext != null) {
            // Only the exact value 1 counts as on; a missing setting reads as the default 0.
            on = 1 == Settings.Global.getInt(
                    mContext.getContentResolver(), SATELLITE_MODE_ENABLED, 0);
        }
        return on;
    }

}
