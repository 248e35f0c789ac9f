/*
 * Static pass-throughs to HwImsManager that query IMS, enhanced 4G LTE, video and RTT settings per
 * SIM id. Only the enhanced 4G LTE query guards its call; the others let any exception reach the
 * caller.
 */
package com.hihonor.simstate.miscs;

import android.content.Context;

import com.hihonor.android.ims.HwImsManager;
import com.hihonor.contacts.standardlib.log.HwLog;

public class HwImsManagerF {
    public static boolean isDualImsAvailable() {
        return HwImsManager.isDualImsAvailable();
    }

    /**
     * A SecurityException or any other RuntimeException is logged and reported as false, so a
     * failure looks the same to callers as a disabled setting.
     */
    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int simId) {
        boolean value = false;
        try {
            value = HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context, simId);
        } catch (SecurityException e) {
            HwLog.w("HwImsManagerF", false, "getInt, SecurityException.");
        } catch (RuntimeException e) {
            HwLog.w("HwImsManagerF", false, "getInt, RuntimeException.");
        }
        return value;
    }

    public static boolean isVtEnabledByPlatform(Context context, int simId) {
        return HwImsManager.isVtEnabledByPlatform(context, simId);
    }

    public static boolean isVtEnabledByUser(Context context, int simId) {
        return HwImsManager.isVtEnabledByUser(context, simId);
    }

    public static int getRttEnable(Context context, int simId) {
        return HwImsManager.getRttEnable(context, simId);
    }
}
