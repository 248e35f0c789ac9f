/*
 * Decides whether RCS features are available by combining RcsFeatureEnabler results, two system
 * properties and a package, signature and settings check. Most results are captured once into
 * static fields when the class first loads. Only IS_RCS_ENABLE can be refreshed later, through
 * reSetRcsFeaturEnable; the properties and the whole-on status stay fixed for the process. The
 * public feature checks also require the current user to be the owner.
 */
package com.hihonor.contacts.standardlib.rcs;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.rcs.util.RcsFeatureEnabler;

public class RcsFeatureManager {
    private static final String TAG = "RcsFeatureManager";

    private static final String ALL_RCS_EIUCT_PERMISSION = "com.android.rcssettingon";

    private static final String RCS_SERVICE_PKG = "com.hihonor.rcsserviceapplication";

    private static final String RCS_WHOLE_ON_DB = "rcs_whole_on";
    private static final String PRODUCT_CUST_FEATURE_ENABLE = "contact.config.prod_cust.enable";
    private static final String ATT_VIDEO_CALL_ENABLED = "ro.config.att_video_call";

    /**
     * Snapshot taken at class load; isRcsFeatureEnable reads this field, so later enabler changes
     * show only after reSetRcsFeaturEnable.
     */
    private static boolean IS_RCS_ENABLE = isRcsEnabled();
    /**
     * Fixed at class load, and unlike IS_RCS_ENABLE it has no refresh method.
     */
    private static boolean IS_RCS_PROPERTIES_ENABLE = isRcsPropertiesEnabled();
    private static final boolean IS_PRODUCT_CUST_FEATURE_ENABLE = SystemPropertiesF
            .getBoolean(PRODUCT_CUST_FEATURE_ENABLE, true);
    private static final boolean IS_ATT_VIDEO_CALL_ENABLED = SystemPropertiesF
            .getBoolean(ATT_VIDEO_CALL_ENABLED, false);
    /**
     * If the base context is still null when this class loads, isRcsWholeOn returns false and that
     * value holds for the rest of the process.
     */
    private static final boolean IS_RCS_WHOLE_ON = isRcsWholeOn(StandardAbilityManager.Companion.getBaseContext());

    /**
     * isRcsEnabled
     * @return boolean
     */
    public static boolean isRcsEnabled() {
        boolean isRcsEnabled = RcsFeatureEnabler.getInstance().isRcsEnabled();
        HwLog.i(TAG, false, "isRcsEnabled = %{public}b", isRcsEnabled);
        return isRcsEnabled;
    }

    public static void reSetRcsFeaturEnable() {
        IS_RCS_ENABLE = RcsFeatureEnabler.getInstance().isRcsEnabled();
    }

    /**
     * isRcsPropertiesEnabled
     * @return boolean
     */
    public static boolean isRcsPropertiesEnabled() {
        return RcsFeatureEnabler.getInstance().isRcsPropertiesConfigOn();
    }

    /**
     * isVolteUceEnabled
     * @return boolean
     */
    public static boolean isVolteUceEnabled() {
        return RcsFeatureEnabler.getInstance().isVolteUceEnabled();
    }

    /**
     * isRcsWholeOn
     * judge rcs whole on is open or not
     * @param context Context
     * @return boolean
     */
    public static boolean isRcsWholeOn(Context context) {
        if (context == null) {
            HwLog.e(TAG, false, "isRcsWholeOn context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // All four must hold: the settings package exists, checkSignatures returns a non-negative
        // code (SIGNATURE_MATCH or NEITHER_SIGNED), the RCS service package exists, and
        // rcs_whole_on is 1, where a missing setting counts as 0.
        boolean isRcsEnable = StandardAbilityManager.Companion.checkApkExist(context,
                ALL_RCS_EIUCT_PERMISSION)
                && packageManager.checkSignatures(context.getPackageName(),
                ALL_RCS_EIUCT_PERMISSION) >= 0
                && StandardAbilityManager.Companion.checkApkExist(context, RCS_SERVICE_PKG)
                && SettingsWrapper.getInt(context.getContentResolver(),
                RCS_WHOLE_ON_DB, 0) == 1;
        HwLog.i(TAG, false, "isRcsWholeOn = %{public}b", isRcsEnable);
        return isRcsEnable;
    }

    /**
     * isRcsFeatureEnable
     * @return boolean
     */
    public static boolean isRcsFeatureEnable() {
        // Either source enables RCS. For example, IS_RCS_ENABLE false with whole-on true gives
        // true for the owner user and false for any other user.
        return (IS_RCS_ENABLE || IS_RCS_WHOLE_ON)
                && StandardAbilityManager.Companion.isCurrentUserOwner();
    }

    /**
     * isRcsFeaturePropertiesEnable
     * @return boolean
     */
    public static boolean isRcsFeaturePropertiesEnable() {
        return (IS_RCS_PROPERTIES_ENABLE || IS_RCS_WHOLE_ON)
                && StandardAbilityManager.Companion.isCurrentUserOwner();
    }

    /**
     * isVilteServerEnable
     * @return boolean
     */
    public static boolean isVilteServerEnable() {
        // All three must be true; the first is queried again on each call, while the two
        // properties were read once at load.
        return isVolteUceEnabled() && IS_PRODUCT_CUST_FEATURE_ENABLE && IS_ATT_VIDEO_CALL_ENABLED;
    }
}
