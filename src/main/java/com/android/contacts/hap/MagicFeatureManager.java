package com.android.contacts.hap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.contacts.util.Constants;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.hihonor.contacts.standardlib.rcs.RcsFeatureManager;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

import java.util.Arrays;

/**
 * The contacts app's feature switches, read from system properties, settings and the standard
 * library's managers. Switches without a context argument use the context the app gave
 * StandardAbilityManager at start.
 */
public class MagicFeatureManager {
    /**
     * A curved-edge screen; read once at class load.
     */
    public static final boolean IS_CURVED_SIDE =
            !TextUtils.isEmpty(SystemPropertiesF.get("msc.config.curved_side_disp"));
    private static final boolean IS_PRODUCT_CUST_FEATURE_ENABLE =
            SystemPropertiesF.getBoolean("contact.config.prod_cust.enable", true);
    private static final boolean IS_RIDE_MODE_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.ride_mode", false);
    /**
     * The super device capability list names level 2 (calls through another device).
     */
    private static final boolean IS_SUPPORT_DISTRIBUTED_CALL = Arrays.asList(
            SystemPropertiesF.get("msc.super_device.capability_level", "0").split(",")).contains("2");
    private static final String CAMCARD_PACKAGE = "com.hihonor.camcard";
    private static final String LINKEDIN_PACKAGE = "com.linkedin.android";
    private static final boolean IS_HONOR_THEME_SUPPORT =
            SystemPropertiesF.getBoolean("ro.config.honor_theme", true);
    private static final boolean IS_SEPARATED_FEATURE_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.contacts_separated_feature", false);
    private static final boolean IS_CARD_CUSTOM_NOTIFY =
            SystemPropertiesF.getBoolean("ro.config.card_custom_notify", true);

    private static Boolean sIsCamcardEnabled;
    private static boolean sIsDetailHeaderAnimation;

    private MagicFeatureManager() {
    }

    private static Context baseContext() {
        return StandardAbilityManager.Companion.getBaseContext();
    }

    public static boolean isChinaArea() {
        return StandardAbilityManager.Companion.isChinaArea();
    }

    public static boolean isRideModeEnabled() {
        return IS_RIDE_MODE_ENABLED && SystemPropertiesF.getInt("sys.ride_mode", 0) == 1;
    }

    public static boolean isSuperSaverMode() {
        return SystemPropertiesF.getBoolean("sys.super_power_save", false) || isRideModeEnabled();
    }

    public static boolean isProductCustFeatureEnable() {
        return IS_PRODUCT_CUST_FEATURE_ENABLE;
    }

    public static boolean isRcsFeatureEnable() {
        return RcsFeatureManager.isRcsFeatureEnable();
    }

    public static boolean isRcsFeaturePropertiesEnable() {
        return RcsFeatureManager.isRcsFeaturePropertiesEnable();
    }

    public static boolean isVilteServerEnable() {
        return RcsFeatureManager.isVilteServerEnable();
    }

    public static boolean isRingTimesDisplayEnabled() {
        return true;
    }

    /**
     * Calls through another device, on a tablet whose super device supports it.
     */
    public static boolean isSupportDistributedCall() {
        return IS_SUPPORT_DISTRIBUTED_CALL && Constants.IS_TABLET;
    }

    /**
     * Blocking numbers needs voice and messages, outside simple mode.
     */
    public static boolean isBlackListFeatureEnabled() {
        return isSystemVoiceCapable() && isSystemSmsCapable() && !CommonUtilMethods.isSimplifiedModeEnabled();
    }

    /**
     * The operator asks to hide the place of unknown numbers (global setting att_unknown).
     */
    public static boolean isHideUnknownGeo() {
        Context context = baseContext();
        return context != null
                && SettingsWrapper.GlobalWrapper.getGlobalBoolean(context.getContentResolver(), "att_unknown");
    }

    /**
     * Marking numbers is offered in the China area, outside super saver mode.
     */
    public static boolean isNumberMarkFeatureEnabled() {
        return isChinaArea() && !isSuperSaverMode();
    }

    public static boolean isPhoneMarkEnable(Context context) {
        return getSwitch(context, "phone_mark");
    }

    public static boolean getSearchYellowPageControl(Context context) {
        return getSwitch(context, "search_yellowpage_control");
    }

    /**
     * The operator configuration changed: the switches read from it are read again.
     */
    public static void clearHwDefaultsCfgCache() {
        sIsCamcardEnabled = null;
    }

    public static boolean isSystemVoiceCapable() {
        return StandardAbilityManager.Companion.isSystemVoiceCapable(baseContext());
    }

    public static boolean isSystemSmsCapable() {
        return StandardAbilityManager.Companion.isSystemSMSCapable(baseContext());
    }

    public static boolean isCamCardApkInstalled() {
        return StandardAbilityManager.Companion.checkApkExist(baseContext(), CAMCARD_PACKAGE);
    }

    /**
     * Business cards are offered in the China region with the card reader installed, outside
     * super saver mode; known after isShowCamCard or on first use.
     */
    public static boolean isCamcardEnabled() {
        if (sIsCamcardEnabled == null) {
            sIsCamcardEnabled = isChinaArea() && !isSuperSaverMode() && isCamCardApkInstalled();
        }
        return sIsCamcardEnabled;
    }

    /**
     * Reads again whether business cards are offered (the card reader may have been installed).
     */
    public static boolean isShowCamCard(Activity activity) {
        sIsCamcardEnabled = null;
        return isCamcardEnabled();
    }

    public static boolean isHonorThemeSupport() {
        return IS_HONOR_THEME_SUPPORT;
    }

    public static boolean isSeparatedFeatureEnabled() {
        return IS_SEPARATED_FEATURE_ENABLED;
    }

    public static boolean isSmartGroupLocationEnabled() {
        return isChinaArea();
    }

    public static boolean isSupportSimContacts() {
        return isSystemVoiceCapable();
    }

    public static boolean isSupportMergeLinkedIn(Context context) {
        return StandardAbilityManager.Companion.checkApkExist(context, LINKEDIN_PACKAGE);
    }

    public static boolean isSupportCardCustomNotify(Context context) {
        return context != null && IS_CARD_CUSTOM_NOTIFY;
    }

    public static boolean isSupportRecycle(Context context) {
        return ProviderCompatibilityManager.isSupportRecycle(context);
    }

    public static boolean isSupportSyncRecycle(Context context) {
        return ProviderCompatibilityManager.isSupportSyncRecycle(context);
    }

    public static void setDetailHeaderAnimation(boolean isAnimation) {
        sIsDetailHeaderAnimation = isAnimation;
    }

    // ---- switches of the expand business settings (system settings, on by default) ----

    private static boolean getSwitch(Context context, String key) {
        return context != null && SettingsWrapper.getInt(context.getContentResolver(), key, 1) == 1;
    }

    private static void putSwitch(Context context, String key, boolean isEnable) {
        if (context != null) {
            SettingsWrapper.putInt(context.getContentResolver(), key, isEnable ? 1 : 0);
        }
    }

    public static void setPhoneMarkEnable(Context context, boolean isEnable) {
        putSwitch(context, "phone_mark", isEnable);
    }

    public static boolean isShareContactsEnable(Context context) {
        return getSwitch(context, "share_contacts");
    }

    public static void setShareContactsMarkEnable(Context context, boolean isEnable) {
        putSwitch(context, "share_contacts", isEnable);
    }

    public static boolean isDataAutoUpdateEnable(Context context) {
        return getSwitch(context, "data_auto_update");
    }

    public static void setDataAutoUpdateEnable(Context context, boolean isEnable) {
        putSwitch(context, "data_auto_update", isEnable);
    }

    public static boolean isUpdateSearchYellowPageEnable(Context context) {
        return getSwitch(context, "search_yellowpage");
    }

    public static void setUpdateSearchYellowPageEnable(Context context, boolean isEnable) {
        putSwitch(context, "search_yellowpage", isEnable);
    }

    public static void setUpdateSearchYellowPageControl(Context context, boolean isEnable) {
        putSwitch(context, "search_yellowpage_control", isEnable);
    }

    public static boolean isDetailResetMarkEnable(Context context) {
        return getSwitch(context, "detail_reset_mark");
    }

    public static void setDetailResetMarkEnable(Context context, boolean isEnable) {
        putSwitch(context, "detail_reset_mark", isEnable);
    }

    public static boolean isCreateContactShortcutEnable(Context context) {
        return getSwitch(context, "create_contact_shortcut");
    }

    public static void setCreateContactShortcutEnable(Context context, boolean isEnable) {
        putSwitch(context, "create_contact_shortcut", isEnable);
    }

    public static boolean isBusinessHallServiceEnable(Context context) {
        return getSwitch(context, "business_hall_service");
    }

    public static void setBusinessHallServiceEnable(Context context, boolean isEnable) {
        putSwitch(context, "business_hall_service", isEnable);
    }
}
