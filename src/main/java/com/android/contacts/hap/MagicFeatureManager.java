/*
 * Answers whether contacts features are available by combining system properties read once at
 * class load, global and system settings, installed packages and the standard library's managers.
 * The region, power-mode and number-mark checks come from the dial pad superclass. Two pieces of
 * static state are shared across the process. The business card answer is cached lazily in
 * sIsCamcardEnabled and dropped by clearHwDefaultsCfgCache or isShowCamCard. A header animation
 * flag is set by one caller and read by another. The expand business switches are stored as 1 or 0
 * in system settings through getSwitch and putSwitch, and an absent setting counts as on.
 */
package com.android.contacts.hap;

import android.app.Activity;
import android.content.Context;

import com.android.contacts.hap.numberidentity.NumberIdentityManager;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.hihonor.contacts.standardlib.rcs.RcsFeatureManager;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

/**
 * The contacts app's feature switches: the dial pad's switches (system properties, settings and
 * the standard library's managers) and the contacts-side ones. Switches without a context
 * argument use the context the app gave StandardAbilityManager at start.
 */
public class MagicFeatureManager extends com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager {
    /**
     * Read once when the class loads, like the other property flags below, so a running process
     * does not see later changes to the property.
     */
    private static final boolean IS_AUTO_UPDATE_SETTINGS_MERGE =
            SystemPropertiesF.getBoolean("ro.config.auto_update_settings_merge", false);
    private static final String CAMCARD_PACKAGE = "com.hihonor.camcard";
    private static final String LINKEDIN_PACKAGE = "com.linkedin.android";
    /**
     * Defaults to true when the property is unset, as the card notify flag does, while the merge
     * and separated-feature flags default to false.
     */
    private static final boolean IS_HONOR_THEME_SUPPORT =
            SystemPropertiesF.getBoolean("ro.config.honor_theme", true);
    private static final boolean IS_SEPARATED_FEATURE_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.contacts_separated_feature", false);
    private static final boolean IS_CARD_CUSTOM_NOTIFY =
            SystemPropertiesF.getBoolean("ro.config.card_custom_notify", true);

    /**
     * Three states: null means not yet computed. isCamcardEnabled fills it, and
     * clearHwDefaultsCfgCache and isShowCamCard reset it to null.
     */
    private static Boolean sIsCamcardEnabled;
    /**
     * Process-wide value, false until setDetailHeaderAnimation stores one; the setter and getter
     * only pass it through.
     */
    private static boolean sIsDetailHeaderAnimation;

    private MagicFeatureManager() {
    }

    /**
     * Fetched on every call rather than kept, so it may be null before the app sets it; only
     * isHideUnknownGeo checks for null, the other callers pass it straight on.
     */
    private static Context baseContext() {
        return StandardAbilityManager.Companion.getBaseContext();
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

    /**
     * Blocking numbers needs voice and messages, outside simple mode.
     */
    public static boolean isBlackListFeatureEnabled() {
        // All three must hold; for example, a voice-capable device without SMS gives false, and so
        // does simple mode.
        return isSystemVoiceCapable() && isSystemSmsCapable() && !CommonUtilMethods.isSimplifiedModeEnabled();
    }

    /**
     * The operator asks to hide the place of unknown numbers (global setting att_unknown).
     */
    public static boolean isHideUnknownGeo() {
        Context context = baseContext();
        // A null context gives false without reading the global setting.
        return context != null
                && SettingsWrapper.GlobalWrapper.getGlobalBoolean(context.getContentResolver(), "att_unknown");
    }

    public static boolean isNumberMarkFeatureEnabled() {
        return isNumberMarkFeatureEnabled(baseContext());
    }

    public static void updateSpeedDialPredefinedCache() {
        updateSpeedDialPredefinedCache(baseContext());
    }

    /**
     * Number identity (marks and places of numbers) in the China region.
     */
    public static boolean isNumberCapabilityEnable() {
        // The region check runs first, so the package lookup happens only in the China region.
        return isChinaArea() && NumberIdentityManager.isNumberIdentityInstalled();
    }

    /**
     * One auto-update setting for all data, on devices whose number identity app takes it.
     */
    public static boolean isSupportAutoUpdateSettingsMerge(Context context) {
        // Needs a non-null context, the merge property as read at class load, and the installed
        // number identity app.
        return context != null && IS_AUTO_UPDATE_SETTINGS_MERGE
                && NumberIdentityManager.isNumberIdentityInstalled();
    }

    /**
     * The operator configuration changed: the switches read from it are read again.
     */
    public static void clearHwDefaultsCfgCache() {
        // The business card answer is the only value cached in this class, so clearing it makes
        // the next isCamcardEnabled compute it again.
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
            // Short-circuit order means the package lookup runs only in China outside super saver
            // mode; the result, true or false, is kept until reset.
            sIsCamcardEnabled = isChinaArea() && !isSuperSaverMode() && isCamCardApkInstalled();
        }
        // Unboxes the cached Boolean, which the branch above has made non-null.
        return sIsCamcardEnabled;
    }

    /**
     * Reads again whether business cards are offered (the card reader may have been installed).
     */
    public static boolean isShowCamCard(Activity activity) {
        // Clearing first forces a fresh computation instead of returning the cached answer.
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
        // Uses the caller's context, not the base context.
        return StandardAbilityManager.Companion.checkApkExist(context, LINKEDIN_PACKAGE);
    }

    public static boolean isSupportCardCustomNotify(Context context) {
        return context != null && IS_CARD_CUSTOM_NOTIFY;
    }

    public static boolean isSupportRecycle(Context context) {
        // Both recycle checks defer to the provider compatibility manager with the caller's
        // context.
        return ProviderCompatibilityManager.isSupportRecycle(context);
    }

    public static boolean isSupportSyncRecycle(Context context) {
        return ProviderCompatibilityManager.isSupportSyncRecycle(context);
    }

    public static void setDetailHeaderAnimation(boolean isAnimation) {
        sIsDetailHeaderAnimation = isAnimation;
    }

    public static boolean isDetailHeaderAnimation() {
        return sIsDetailHeaderAnimation;
    }

    // ---- switches of the expand business settings (system settings, on by default) ----

    private static boolean getSwitch(Context context, String key) {
        // A missing setting reads as the default 1, so a switch stays on until turned off; only
        // exactly 1 counts as on, so a stored 0 or 2 reads false, and a null context reads false.
        return context != null && SettingsWrapper.getInt(context.getContentResolver(), key, 1) == 1;
    }

    private static void putSwitch(Context context, String key, boolean isEnable) {
        // With a null context the write is skipped without notice, so a later read keeps showing
        // the earlier value.
        if (context != null) {
            // true stores 1 and false stores 0, the values getSwitch compares against.
            SettingsWrapper.putInt(context.getContentResolver(), key, isEnable ? 1 : 0);
        }
    }

    /**
     * Stored under the phone_mark key as 1 or 0 through putSwitch.
     */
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

    /**
     * search_yellowpage_control is a different key from search_yellowpage, so setting one leaves
     * the other as it was.
     */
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

    /**
     * Each write goes straight to system settings, so the matching getter sees it on its next
     * read.
     */
    public static void setBusinessHallServiceEnable(Context context, boolean isEnable) {
        putSwitch(context, "business_hall_service", isEnable);
    }
}
