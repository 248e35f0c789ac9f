/*
 * Tracks whether video calling can be offered and pushes the answer to a VideoCallListener. The
 * constructor queues a first check after 100 ms. Once registerObserver is called, changes to the
 * watched network, IMS, data and airplane-mode settings arrive in onChange, which queues the same
 * check on mUIHandler. updateVideoCallStatus then combines the platform-specific video check with
 * the mobile-data state and stores the result in a static flag shared by all instances.
 * unregisterObserver cancels any queued check and drops the listener and context, after which
 * registerObserver does nothing.
 */
package com.android.contacts.hap.att;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.android.contacts.ContactsApplication;
import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.util.HwLog;
import com.hihonor.android.ims.HwImsManager;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;

public class AttVideoCallStatusObserver extends ContentObserver {
    /**
     * Read once when the class loads. If the property is unset, the "UNDEFINED" fallback makes
     * isQcomPlatform return false.
     */
    private static String PLATFORM_PROP = SystemPropertiesF.get(
            "ro.board.platform", "UNDEFINED");
    /**
     * Message 101 is the only message handled here. It runs the status check, and any other
     * message falls through to the default handling.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != 101) {
                super.handleMessage(msg);
                return;
            }
            AttVideoCallStatusObserver.this.updateVideoCallStatus();
        }
    };
    private Context mContext;
    private VideoCallListener mCallBack;
    /**
     * Prevents registering the same observer twice, and makes unregisterObserver skip the resolver
     * when nothing was registered.
     */
    private boolean mHasSetObserverChange = false;
    /**
     * Static, so the last check from any instance wins and isVideoCallingEnabled reports it
     * without needing an instance.
     */
    private static boolean mVideoCallingEnabled = false;

    public AttVideoCallStatusObserver(Context context,
            VideoCallListener callBack) {
        // Setting-change callbacks are delivered on the main looper.
        super(new Handler(Looper.getMainLooper()));
        this.mContext = context;
        this.mCallBack = callBack;
        // Gives the listener an initial state even if no watched setting ever changes.
        this.mUIHandler.sendEmptyMessageDelayed(101, 100);
    }

    public static boolean isVideoCallingEnabled() {
        return mVideoCallingEnabled;
    }

    /**
     * Watches seven setting URIs, including descendants. It returns early after unregisterObserver
     * because that method nulls mContext.
     */
    public void registerObserver() {
        if (this.mContext == null) {
            return;
        }
        if (!this.mHasSetObserverChange) {
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("preferred_network_mode"), true,
                    this);
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("volte_vt_enabled"), true, this);
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("mobile_data"), true, this);
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("airplane_mode_on"), true, this);
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("hn_volte_user_switch"), true,
                    this);
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("vt_ims_enabled"), true, this);
            this.mContext.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("wfc_ims_enabled"), true, this);
            this.mHasSetObserverChange = true;
            HwLog.i("AttVideoCallStatusObserver", "Content Observer registered");
        }
    }

    /**
     * The queued check is cancelled and the callback cleared first, so no update can reach a
     * listener that is going away.
     */
    public void unregisterObserver() {
        if (this.mUIHandler.hasMessages(101)) {
            this.mUIHandler.removeMessages(101);
        }
        this.mCallBack = null;
        if (this.mHasSetObserverChange
                && this.mContext != null) {
            this.mContext.getContentResolver().unregisterContentObserver(
                    this);
            this.mHasSetObserverChange = false;
            HwLog.i("AttVideoCallStatusObserver", "Content Observer unregistered");
        }
        this.mContext = null;
    }

    /**
     * Coalesces bursts of changes. For example, three settings that flip before the handler runs
     * produce one status check.
     */
    public void onChange(boolean selfChange) {
        if (!this.mUIHandler.hasMessages(101)) {
            this.mUIHandler.sendEmptyMessage(101);
        }
    }

    /**
     * The result is true only when both video calling and mobile data are enabled. For example,
     * video true and data false stores false and sends false to the listener. With no listener,
     * only the static flag changes.
     */
    private void updateVideoCallStatus() {
        boolean isVideoEnabled;
        if (isQcomPlatform()) {
            isVideoEnabled = HwTelephonyManagerF.isVideoCallingEnabled();
        } else {
            isVideoEnabled = isVideoCallingEnabledOtherPlantfrom();
        }
        // Uses the application context rather than mContext to read the data state.
        boolean isDataEnabled = CommonUtilMethods.getTelephonyManager(ContactsApplication.getContext()).isDataEnabled();
        Object[] objArr = new Object[2];
        objArr[0] = Boolean.valueOf(isVideoEnabled);
        objArr[1] = Boolean.valueOf(isDataEnabled);
        HwLog.d("AttVideoCallStatusObserver", false,
                "isVideoCallingEnabled is %{public}b; isMobileDataEnabled is %{public}b.", objArr);
        if (isVideoEnabled) {
            if (isDataEnabled) {
                mVideoCallingEnabled = true;
                if (this.mCallBack != null) {
                    this.mCallBack.updateVideoCallButton(mVideoCallingEnabled);
                    return;
                }
                return;
            }
        }
        mVideoCallingEnabled = false;
        if (this.mCallBack != null) {
            this.mCallBack.updateVideoCallButton(mVideoCallingEnabled);
        }
    }

    private static boolean isQcomPlatform() {
        return PLATFORM_PROP.startsWith("msm");
    }

    /**
     * Requires both platform video calling and the user's enhanced 4G LTE setting for the default
     * subscription. Either being off yields false.
     */
    private boolean isVideoCallingEnabledOtherPlantfrom() {
        if (HwTelephonyManagerF.isVideoCallingEnabled()) {
            return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(ContactsApplication.getContext(),
                    SimFactoryManager.getUserDefaultSubscription());
        }
        return false;
    }
}
