/*
 * Decides whether capability (UCE) lookups should run, resolves view and drawable resource ids by
 * name in the contacts package, and picks the video-call icon for the dialer or the contact
 * details screen. Capability fetching needs video calling enabled, checked through a path chosen
 * by the board platform property, and either mobile data or Wi-Fi calling available. Icon choice
 * uses a stricter Wi-Fi calling check that also needs a ready SIM and the global wfc_ims_enabled
 * setting. VideoCallSwitcherStatus keeps the last seen switch, airplane and Wi-Fi states so
 * callers can detect changes between polls.
 */
package com.android.contacts.appfeature.rcs.util.uce;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.hwsdk.HwImsManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.HwTelephonyManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.SystemPropertiesF;
import com.android.contacts.appfeature.rcs.util.CommonUtilMethods;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class RcsUceUtils {
    /**
     * Read once at class load; when the property is unset the value is "UNDEFINED", which fails
     * the msm prefix test, so the non-Qualcomm path is taken.
     */
    private static final String PLATFORM_PROP = SystemPropertiesF.get("ro.board.platform", "UNDEFINED");

    private static final String TAG = "RcsUceUtils";

    /**
     * Returns true only when video calling is enabled and data is reachable; for example, with
     * mobile data off but Wi-Fi calling available it still returns true, while video calling off
     * gives false whatever the data state.
     */
    public static boolean isFetchUceCabalityRequired(Context context) {
        if (context == null) {
            return false;
        }
        boolean isMobileDataEnabled;
        boolean isVideoCallingEnabled;

        boolean isWifiCallingAvailable = HwTelephonyManagerF
                .isWifiCallingAvailable();
        // On msm boards the telephony video flag alone decides; elsewhere the private helper also
        // requires the user's enhanced 4G LTE setting.
        if (isQcomPlatform()) {
            isVideoCallingEnabled = HwTelephonyManagerF.isVideoCallingEnabled();
        } else {
            isVideoCallingEnabled = isVideoCallingEnabled(context);
        }
        HwLog.i(TAG, "isVideoCallingEnabled is :" + isVideoCallingEnabled);
        HwLog.i(TAG, "isWifiCallingAvailable is :" + isWifiCallingAvailable);
        // Wi-Fi calling availability is counted as data connectivity here, so either one satisfies
        // the data requirement.
        isMobileDataEnabled = CommonUtilMethods.getTelephonyManager(context).isDataEnabled()
                || isWifiCallingAvailable;
        HwLog.i(TAG, "isMobileDataEnabled is :" + isMobileDataEnabled);
        if (!isVideoCallingEnabled || !isMobileDataEnabled) {
            return false;
        }
        return true;
    }

    public static int getIdForString(Resources resources, String resString) {
        // getIdentifier returns 0 when the name is absent; that 0 is logged and still returned, so
        // callers must check it before use.
        int id = resources.getIdentifier(resString, "id", "com.hihonor.contacts");
        if (id <= 0) {
            HwLog.e(TAG, "uce error , id : " + resString + " not found");
        }
        return id;
    }

    /**
     * Same lookup as getIdForString but in the drawable type; a missing name also yields 0.
     */
    public static int getDrawableForString(Resources resources, String resString) {
        int id = resources.getIdentifier(resString, "drawable", "com.hihonor.contacts");
        if (id <= 0) {
            HwLog.e(TAG, "uce error , drawable : " + resString + " not found");
        }
        return id;
    }

    /**
     * update uce icon resource.
     * @param context The Context instance.
     * @param videoCallUceImage HwImageView.
     * @param isUceSupported boolean
     * @param isDialer whether the dialer icons are used
     */
    public static void updateVideoCallUceIconResource(Context context,
        HwImageView videoCallUceImage, boolean isUceSupported, boolean isDialer) {
        if (context == null || videoCallUceImage == null) {
            return;
        }
        // Wi-Fi calling state picks the icon family, isDialer picks the dialer or details variant,
        // and isUceSupported picks capable or not capable.
        boolean isWifiEnabled = isWifiCallingEnabled(context);

        // Drawables come from the application context's resources; the passed context only feeds
        // the Wi-Fi calling check.
        Context appContext = RcsApplication.getApplication()
                .getApplicationContext();
        if (isWifiEnabled) {
            // Both drawables of the branch are loaded, though only one is set on the view.
            Drawable videoCallSupport = appContext.getResources()
                    .getDrawable(isDialer ? R.drawable.ic_videocall_wifi_capable_dialer_att
                            : R.drawable.ic_videocall_wifi_capable_details_att,
                    null);
            Drawable videoCallNotSupport = appContext
                    .getResources()
                    .getDrawable(
                            isDialer ? R.drawable.ic_videocall_wifi_not_capable_dialer_att
                                    : R.drawable.ic_videocall_wifi_not_capable_details_att,
                            null);
            videoCallUceImage.setImageDrawable(isUceSupported ? videoCallSupport :
                    videoCallNotSupport);
        } else {
            Drawable videoCallSupport = appContext.getResources()
                    .getDrawable(isDialer ? R.drawable.ic_dialer_video_call_enable_att
                            : R.drawable.ic_contact_details_video_call_enable_att,
                    null);
            Drawable videoCallNotSupport = appContext
                    .getResources()
                    .getDrawable(
                            isDialer ? R.drawable.ic_videocall_voice_not_capable_dialer_att_normal
                                    : R.drawable.ic_videocall_voice_not_capable_att_normal,
                            null);

            videoCallUceImage.setImageDrawable(isUceSupported ? videoCallSupport :
                    videoCallNotSupport);
        }
    }

    /**
     * Snapshot of the video call switch, airplane mode and Wi-Fi connection, with the last two
     * read from the system at construction.
     */
    public static class VideoCallSwitcherStatus {
        private Context mContext;
        private boolean mIsEnabled;
        private boolean mIsAirplaneModeOn = false;
        private boolean mIsWifiConnected = false;

        public VideoCallSwitcherStatus(Context context, boolean isEnabled) {
            mIsEnabled = isEnabled;
            mContext = context;
            mIsAirplaneModeOn = CommonUtilMethods.isAirplaneModeOn(context);
            mIsWifiConnected = CommonUtilMethods.isWifiConnected(mContext);
        }

        /**
         * Compares the new switch value and the current airplane and Wi-Fi states with the
         * snapshot, then overwrites the snapshot; e.g. built enabled with Wi-Fi off, Wi-Fi
         * connects, isChanged(true) returns true, and a second isChanged(true) returns false.
         */
        public boolean isChanged(boolean isEnabled) {
            boolean isAirplaneModeOn = CommonUtilMethods.isAirplaneModeOn(mContext);
            boolean isWifiConnected = CommonUtilMethods.isWifiConnected(mContext);
            boolean isChanged = mIsEnabled != isEnabled || mIsAirplaneModeOn != isAirplaneModeOn
                    || mIsWifiConnected != isWifiConnected;

            mIsEnabled = isEnabled;
            mIsAirplaneModeOn = isAirplaneModeOn;
            mIsWifiConnected = isWifiConnected;

            return isChanged;
        }
    }
    private static boolean isWifiCallingEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, which counts as disabled.
        int wfcImsEnabled = Settings.Global.getInt(context.getContentResolver(),
                "wfc_ims_enabled", 0);
        // All three must hold: SIM state READY, HwTelephonyManagerF.isWifiCallingAvailable(0)
        // true, and the setting exactly 1.
        return CommonUtilMethods.getTelephonyManager(context).getSimState()
                == TelephonyManager.SIM_STATE_READY
                && HwTelephonyManagerF.isWifiCallingAvailable(0)
                && wfcImsEnabled == 1;
    }

    private static boolean isQcomPlatform() {
        return PLATFORM_PROP.startsWith("msm");
    }

    /**
     * A null context returns false without any query; otherwise both the telephony video flag and
     * the user's enhanced 4G LTE setting for the default subscription must be on.
     */
    private static boolean isVideoCallingEnabled(Context context) {
        boolean isVideoCallingAvailable = false;
        if (context != null && HwTelephonyManagerF.isVideoCallingEnabled()) {
            isVideoCallingAvailable = HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(
                    context, SimFactoryManager.getUserDefaultSubscription());
        }
        return isVideoCallingAvailable;
    }
}
