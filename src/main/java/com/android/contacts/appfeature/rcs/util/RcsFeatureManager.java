/*
 * Answers RCS feature questions. isRcsEnable combines two flags, read once at class load from the
 * standard library's RCS feature manager, with a per-call owner-user check. Every other method
 * reads its value from ConfigCallBack on each call, and the host fills ConfigCallBack through
 * CommonUtilsProvider.transferConfigCallBackInstance.
 */
package com.android.contacts.appfeature.rcs.util;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;

public class RcsFeatureManager {

    /**
     * Assigned only in the static block below and never changed afterwards within this class.
     */
    private static boolean sIsRcsEnable;

    static {
        // 初始化特征值
        sIsRcsEnable = com.hihonor.contacts.standardlib.rcs.RcsFeatureManager.isRcsEnabled();
    }

    /**
     * Read at class load from the base context held by StandardAbilityManager, so that context
     * must be available before this class is first touched.
     */
    private static final boolean IS_RCS_WHOLE_ON =
            com.hihonor.contacts.standardlib.rcs.RcsFeatureManager.isRcsWholeOn(
                    StandardAbilityManager.Companion.getBaseContext());

    /**
     * Asks ConfigCallBack on every call, unlike isRcsEnable, so the two methods can give different
     * answers.
     */
    public static boolean isRcsFeatureEnable() {
        return ConfigCallBack.isRcsEnabled();
    }

    public static boolean isRcsFeaturePropertiesEnable() {
        return ConfigCallBack.isRcsPropertiesEnabled();
    }

    /**
     * True only when the current user is the owner and at least one of the two flags is set. For
     * example, a secondary user gets false even when both flags are on.
     */
    public static boolean isRcsEnable() {
        return (sIsRcsEnable || IS_RCS_WHOLE_ON) && MultiUsersUtils.isCurrentUserOwner();
    }

    public static boolean isVilteServerEnable() {
        return ConfigCallBack.isVolteUceEnabled();
    }

    public static boolean isBBVersion() {
        return ConfigCallBack.isBBVersion();
    }

    public static boolean isCallPlusDisabled() {
        return ConfigCallBack.isCallPlusDisabled();
    }

    public static boolean isCassService() {
        return ConfigCallBack.isCassService();
    }

    public static boolean isChinaMobileVersion() {
        return ConfigCallBack.isChinaMobileVersion();
    }

    public static boolean isRcsSettingSwitchOn() {
        return ConfigCallBack.isRcsSettingSwitchOn();
    }

    public static boolean isRcsContactIconEnable() {
        return ConfigCallBack.isRcsContactIconEnable();
    }
}
