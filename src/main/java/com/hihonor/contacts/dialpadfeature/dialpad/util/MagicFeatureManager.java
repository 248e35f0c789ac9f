package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.android.contacts.hap.CommonUtilMethods;
import android.content.Context;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.rcs.RcsFeatureManager;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.simstate.SimStateManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Central access to dialpad feature switches read from system properties and settings.
 */
public class MagicFeatureManager {

    /**
     * Read once at class load, so a later property change is not seen until the process restarts.
     * Any non-empty value counts as curved.
     */
    public static final boolean IS_CURVED_SIDE =
            !TextUtils.isEmpty(SystemPropertiesF.get("msc.config.curved_side_disp"));

    private static final boolean IS_SUPPORT_MULT_SUB =
            SystemPropertiesF.getBoolean("persist.test.sub.hihonordesign", false);

    /**
     * A missing region defaults to "", so the check yields false instead of failing. The
     * comparison ignores case.
     */
    private static final boolean IS_CHINA_AREA =
            "CN".equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));

    private static final String TAG = MagicFeatureManager.class.getSimpleName();

    private static final boolean IS_MULTI_DELETE_CALLLOG_ENABLED =
            SystemPropertiesF.getBoolean("ro.multi.delete.calllog", true);

    private static final boolean IS_PRODUCT_CUST_FEATURE_ENABLE =
            SystemPropertiesF.getBoolean("contact.config.prod_cust.enable", true);

    private static final boolean IS_RCS_UCESERVER_ENABLED =
            SystemPropertiesF.getBoolean("msc.config.rcs_uceserver_on", false);

    private static final boolean IS_ATT_VIDEO_CALL_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.att_video_call", false);

    private static final boolean IS_RCS_ENABLE = RcsFeatureManager.isRcsEnabled();
    private static final boolean IS_RCS_PROPERTIES_ENABLE = RcsFeatureManager.isRcsPropertiesEnabled();

    /**
     * Both properties must match exactly. A missing property returns null, which equals() treats
     * as no match.
     */
    private static final boolean IS_ATT = "07".equals(SystemPropertiesF.get("msc.config.opta"))
            && "840".equals(SystemPropertiesF.get("msc.config.optb"));

    private static final boolean IS_RIDE_MODE_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.ride_mode", false);
    /**
     * The property is a comma-separated list, and support needs "2" as a whole entry. For example,
     * "1,2,3" gives true, while "12" or the default "0" gives false.
     */
    private static final boolean IS_SUPPORT_DISTRIBUTED_CALL =
            Arrays.asList(
                            SystemPropertiesEx.get("msc.super_device.capability_level", "0")
                                    .split(","))
                    .contains("2");

    private static int sIsDialVmTip = -1; //-1 not judgement; 1 on ; 2 off
    private static boolean sIsRcsWholeOn = false;
    private static boolean sIsRcsWholeOnCheckedFlag = false;
    /**
     * Uses the same encoding as sIsDialVmTip: -1 not read yet, 1 on, 2 off.
     */
    private static int sIsContactDialpadHdIconOn = -1;
    private static boolean sIsShowLetterAvatar;

    private static int sIsHideUnknownGeo = -1; //-1 not judgement; 1 on ; 2 off

    private static HashMap<String, String> sHashMapFeatrues = null;
    /**
     * -1 means not checked yet, 1 available, 0 unavailable. Note that off is 0 here, not 2.
     */
    private static int sCanPerformBlackListOperations = -1;
    private static boolean sIsSupportNumberMarkOversea = false;

    /** Dialer special number key:speed key。 value:speed code. */
    private static HashMap<Integer, String> sSpeedDialPredefinedNumberMap = new HashMap<>();

    static {
        // Computed once from the default locale. Call updateShowLetterAvatar again after a locale
        // change, or the flag stays stale.
        updateShowLetterAvatar();
    }

    protected MagicFeatureManager() {
        /** Only the contacts-side subclass extends this. */
    }

    /** Whether deleting several call log entries at once is supported. */
    public static boolean isMultiDeleteCallLogFeatureEnabled() {
        return IS_MULTI_DELETE_CALLLOG_ENABLED;
    }

    /**
     * Is blacklist feature. There are blacklist functions when supporting voice and messages
     * functions.
     */
    public static boolean isBlackListFeatureEnabled(Context context) {
        // The harass-intercept check runs at most once per process, and only on devices that can
        // both call and text. Simplified mode is read on every call, so it can change without a
        // restart.
        if (StandardAbilityManager.Companion.isSystemVoiceCapable(context) && StandardAbilityManager.Companion.isSystemSMSCapable(context)) {
            if (sCanPerformBlackListOperations == -1) {
                sCanPerformBlackListOperations =
                        BlacklistCommonUtils.checkHarassInterceptAvailable() ? 1 : 0;
            }
            return sCanPerformBlackListOperations == 1 && !CommonUtilMethods.isSimplifiedModeEnabled();
        }
        return false;
    }

    /**
     * Number mark feature enable
     *
     * @return true: number mark enable, otherwise false.
     */
    public static boolean isNumberMarkFeatureEnabled(Context context) {
        // Outside China this stays false until setIsSupportNumberMarkOversea(true) has been
        // called.
        return (IS_CHINA_AREA || sIsSupportNumberMarkOversea)
                && !isSuperSaverMode()
                && NumberIdentityManager.isNumberIdentityInstalled()
                && isPhoneMarkEnable(context);
    }

    public static boolean isChinaArea() {
        return IS_CHINA_AREA;
    }

    public static boolean isSuperSaverMode() {
        // Not cached, so switching power save or ride mode takes effect on the next call.
        return SystemPropertiesF.getBoolean("sys.super_power_save", false)
                || isRideModeEnabled();
    }

    public static void setIsSupportNumberMarkOversea(boolean isSupport) {
        sIsSupportNumberMarkOversea = isSupport;
    }

    public static boolean isVilteServerEnable() {
        return RcsFeatureManager.isVolteUceEnabled()
                && IS_PRODUCT_CUST_FEATURE_ENABLE
                && IS_ATT_VIDEO_CALL_ENABLED;
    }
    public static boolean isProductCustFeatureEnable() {
        /*
         * The product customization feature also requires the current app to be Contacts.
         */
        return IS_PRODUCT_CUST_FEATURE_ENABLE && FeatureHubServiceKt.isCurrentAppContacts(StandardAbilityManager.Companion.getBaseContext());
    }

    public static boolean isVtlteAtt() {
        return IS_PRODUCT_CUST_FEATURE_ENABLE && IS_ATT_VIDEO_CALL_ENABLED && IS_ATT;
    }

    /**
     * RCS is enabled when the current app is Contacts and RCS is enabled, or when RCS is wholly
     * on and the current user is the owner.
     *
     * @param context context
     */
    public static boolean isRcsFeatureEnable(Context context) {
        // && binds tighter than ||. The result is (Contacts app and RCS enabled) or (RCS whole on
        // and owner user). The owner check does not guard the first branch.
        return FeatureHubServiceKt.isCurrentAppContacts(context) && IS_RCS_ENABLE || isRcsWholeOn(context) && MultiUsersUtils.isCurrentUserOwner();
    }

    /**
     * RCS properties are enabled when either the RCS properties switch or the whole RCS switch is
     * on, for the owner user only.
     *
     * @param context context
     */
    public static boolean isRcsFeaturePropertiesEnable(Context context) {
        return (IS_RCS_PROPERTIES_ENABLE || isRcsWholeOn(context)) && MultiUsersUtils.isCurrentUserOwner();
    }

    private static boolean isRcsWholeOn(Context context) {
        if (sIsRcsWholeOnCheckedFlag) {
            return sIsRcsWholeOn;
        } else {
            sIsRcsWholeOn = RcsFeatureManager.isRcsWholeOn(context);
            return sIsRcsWholeOn;
        }
    }

    /**
     * The switch of whether the number of dialing is displayed or not in the contact, true is
     * displayed, false is not used.
     */
    public static boolean isContactDialVmTip(Context context) {
        // A null context leaves the cache at -1. This call then returns false, and the next call
        // tries again.
        if (sIsDialVmTip == -1) {
            initContactDialVmTip(context);
        }
        return (sIsDialVmTip == 1);
    }

    private static void initContactDialVmTip(Context context) {
        if (context != null) {
            boolean isDialVmTipOn =
                    SettingsWrapper.GlobalWrapper.getGlobalBoolean(
                            context.getContentResolver(), "hn_ContactDialVMTip");
            sIsDialVmTip = isDialVmTipOn ? 1 : 2;
        }
    }

    /**
     * Whether the high-definition voice icon is displayed in the contact, true is displayed, and
     * false is not displayed. default is true
     */
    public static boolean isContactDialpadHdIconOn(Context context) {
        // With a null context this returns false, even though the setting itself defaults to true.
        if (sIsContactDialpadHdIconOn == -1) {
            initContactDialpadHdIconOn(context);
        }
        return (sIsContactDialpadHdIconOn == 1);
    }

    private static void initContactDialpadHdIconOn(Context context) {
        if (context != null) {
            // A missing setting counts as on.
            boolean isContactDialpadHdIconOn =
                    SettingsWrapper.GlobalWrapper.getGlobalBoolean(
                            context.getContentResolver(), "hn_dialpad_hd_on", true);
            sIsContactDialpadHdIconOn = isContactDialpadHdIconOn ? 1 : 2;
        }
    }

    /** Whether need to hide area information. */
    public static boolean isHideUnknownGeo(Context context) {
        // After the first read with a context, the value is kept for the process lifetime. Later
        // setting changes are ignored.
        if (sIsHideUnknownGeo == -1) {
            initHideUnknownGeo(context);
        }
        return (sIsHideUnknownGeo == 1);
    }

    private static void initHideUnknownGeo(Context context) {
        if (context != null) {
            boolean result =
                    SettingsWrapper.GlobalWrapper.getGlobalBoolean(
                            context.getContentResolver(), "att_unknown");
            sIsHideUnknownGeo = result ? 1 : 2;
        }
    }

    /** RideModeEnable. */
    public static boolean isRideModeEnabled() {
        // The build switch and the runtime flag must both be set. The runtime flag is read on each
        // call and must be exactly 1.
        return IS_RIDE_MODE_ENABLED
                && SystemPropertiesF.getInt("sys.ride_mode", 0) == 1;
    }

    public static boolean isRingTimesDisplayEnabled() {
        return true;
    }

    /** Letter avatars are shown only for Chinese and English languages. */
    public static void updateShowLetterAvatar() {
        String language = Locale.getDefault()
                .getLanguage()
                .toLowerCase(Locale.getDefault());
        HwLog.d(TAG, "updateShowLetterAvatar language:" + language);
        // Other languages, including other Chinese or English scripts with a different language
        // code, turn letter avatars off.
        sIsShowLetterAvatar = "zh".equals(language) || "en".equals(language);
    }

    /** Return dialer speed dial predefined cache. */
    public static HashMap<Integer, String> getSpeedDialerMap() {
        // Returns the live map, not a copy. Callers holding it see every later clear and reload.
        return sSpeedDialPredefinedNumberMap;
    }

    /**
     * Reloads the dialer speed dial predefined cache from settings. Entries are separated by ";"
     * and each entry is "key,number".
     */
    public static void updateSpeedDialPredefinedCache(Context context) {
        if (context == null) {
            return;
        }
        // Cleared first, so a missing setting leaves the map empty rather than keeping stale
        // entries.
        sSpeedDialPredefinedNumberMap.clear();
        String speedDialPredefinedInfo =
                SettingsWrapper.GlobalWrapper.getString(
                        context.getContentResolver(), "speeddial_predefined_numbers");
        if (speedDialPredefinedInfo == null) {
            return;
        }
        // For example, "2,123;3,456" gives {2="123", 3="456"}. An entry is skipped when it lacks
        // exactly one comma, has an empty number or has a non-integer key. For a duplicate key,
        // the last entry wins.
        String[] singleSpeedDialNumberInfos = speedDialPredefinedInfo.split(";");
        if (singleSpeedDialNumberInfos == null) {
            return;
        }
        for (String singleSpeedDialNumberInfo : singleSpeedDialNumberInfos) {
            String[] singleSpeedDialNumberInfoPair = singleSpeedDialNumberInfo.split(",");
            if (singleSpeedDialNumberInfoPair == null || singleSpeedDialNumberInfoPair.length != 2) {
                continue;
            }
            try {
                // parseInt rejects surrounding spaces. An entry like " 2,123" is logged and
                // skipped, and parsing continues with the next entry.
                int speedKey = Integer.parseInt(singleSpeedDialNumberInfoPair[0]);
                String speedNumber = singleSpeedDialNumberInfoPair[1];
                if (!TextUtils.isEmpty(speedNumber)) {
                    sSpeedDialPredefinedNumberMap.put(speedKey, speedNumber);
                }
            } catch (NumberFormatException exception) {
                HwLog.e(TAG, "Problem with the speed dial predefined numbers");
            }
        }
    }

    /**
     * Determines whether the search in the yellow pages control feature is enabled.
     */
    public static boolean isSearchYellowPageControlEnabled() {
        return IS_CHINA_AREA && NumberIdentityManager.isNumberIdentityInstalled();
    }

    /** Whether the query marked phone number will be disabled. */
    public static boolean isPhoneMarkEnable(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "is phone mark enable context is null");
            return false;
        }
        // A missing setting defaults to 1, so mark lookup stays on unless it is set to another
        // value.
        return SettingsWrapper.getInt(context.getContentResolver(), "phone_mark", 1) == 1;
    }

    /** Whether the speed dial feature will be enabled. */
    public static boolean isSpeedDialEnable(Context context) {
        // A null context yields true here, while the other context checks in this class yield
        // false.
        if (context == null) {
            HwLog.w(TAG, false, "Is share contacts enable context is null");
            return true;
        }
        // Only the exact string "false" turns speed dial off. A missing setting or any other value
        // leaves it on.
        return !"false".equals(
                SettingsWrapper.getString(
                        context.getContentResolver(),
                        "expand_peed_dial_switch_enable"));
    }

    /** Whether the yellowpage search will be enabled. */
    public static boolean getSearchYellowPageControl(Context context) {
        if (context == null) {
            return false;
        }
        return SettingsWrapper.getInt(
                context.getContentResolver(), "search_yellowpage_control", 1) == 1;
    }

    /** Whether the carrier config of the slot's subscription asks to hide the phone number. */
    public static boolean isHidePhoneNumber(Context context, int slot) {
        if (context == null) {
            return false;
        }
        // On dual SIM the slot is mapped to its subscription. Otherwise the slot is ignored and
        // the default subscription is used.
        boolean isDualSim = SimStateManager.getInstance(context).isDualSim();
        BaseBundle bundle = CommonUtilMethods.getCarrierConfig(context,
                isDualSim
                        ? SimStateManager.getInstance(context)
                                .getSubscriptionIdBasedOnSlot(slot)
                        : SubscriptionManager.getDefaultSubscriptionId());
        if (bundle == null) {
            return false;
        }
        // Reading the bundle can throw while unparcelling, and any such failure is treated as not
        // hiding. Only "true", in any case, hides the number.
        try {
            return "true".equalsIgnoreCase(
                    bundle.getString("carrier_hide_number_flag_contacts"));
        } catch (BadParcelableException e) {
            HwLog.e(TAG, false, "getString catch a bad parcelable exception");
            return false;
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "getString catch an exception due to invalid value");
            return false;
        }
    }

    public static boolean isSupportDistributedCall() {
        // Needs both the distributed capability and a tablet.
        return IS_SUPPORT_DISTRIBUTED_CALL && Constants.IS_TABLET;
    }

    public static boolean isNeedSplitScreen(Context context) {
        return StandardAbilityManager.Companion.isNeedSplitScreen(context);
    }
}
