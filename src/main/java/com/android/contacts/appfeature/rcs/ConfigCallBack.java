/*
 * Gives static access to RCS configuration queries by forwarding each one to the single
 * IConfigCallBack stored by setInstance. That callback is state shared across the process, so
 * setInstance has to run before the queries give real answers. Until then, or after null is set,
 * every boolean query logs an error and returns false. resetRcsConfigValue only logs in that case.
 */
package com.android.contacts.appfeature.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.util.HwLog;

public class ConfigCallBack {
    private static final String TAG = "ConfigCallBack";
    /**
     * Holds the one registered callback. Replacing it through setInstance changes the answers for
     * all later calls from every caller.
     */
    private static IConfigCallBack sIConfigCallBack = null;

    /**
     * Null is accepted here and puts every query back on its logged false fallback.
     */
    public static void setInstance(IConfigCallBack iConfigCallBack) {
        sIConfigCallBack = iConfigCallBack;
    }

    /**
     * The false fallback means a missing callback reads the same as a feature that is switched
     * off, so callers cannot tell the two apart from the result.
     */
    public static boolean isChinaMobileVersion() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isChinaMobileVersion();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isChinaMobileVersion");
        return false;
    }

    public static boolean isRcsContactIconEnable() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isRcsContactIconEnable();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isRCSContactIconEnable");
        return false;
    }

    public static boolean isRcsSettingSwitchOn() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isRcsSettingSwitchOn();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isRcsSettingSwitchOn");
        return false;
    }

    public static boolean isRcsEnabled() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isRcsEnabled();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isRcsEnabled");
        return false;
    }

    public static boolean isRcsPropertiesEnabled() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isRcsPropertiesEnabled();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isRcsPropertiesEnabled");
        return false;
    }

    public static boolean isCassService() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isCassService();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isMRVersion");
        return false;
    }

    public static boolean isCallPlusDisabled() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isCallPlusDisabled();
        }
        HwLog.e(TAG, "sIConfigCallBack is null in isCallPlusDisabled");
        return false;
    }

    public static boolean isBBVersion() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isBBVersion();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isBBVersion");
        return false;
    }

    public static boolean isVolteUceEnabled() {
        if (sIConfigCallBack != null) {
            return sIConfigCallBack.isVolteUceEnabled();
        }
        HwLog.e(TAG, "iConfigCallBack is null in isVolteUceEnabled");
        return false;
    }

    /**
     * This method returns nothing, so a missing callback makes the reset a no-op apart from the
     * log line.
     */
    public static void resetRcsConfigValue() {
        if (sIConfigCallBack != null) {
            sIConfigCallBack.resetRcsConfigValue();
        } else {
            HwLog.e(TAG, "iConfigCallBack is null in resetRcsConfigValue");
        }
    }

}
