/*
 * Reads operator customization switches: global flags from read-only system properties, a
 * video-calling flag from MagicFeatureManager, and per-subscription call-log icon flags from the
 * carrier configuration bundle. Each method is a stateless lookup with no shared fields, so the
 * methods can be called in any order.
 */
package com.android.contacts.util;

import android.content.Context;
import android.os.BaseBundle;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Operator customizations of the contact screens: system properties and the carrier
 * configuration of a subscription.
 */
public final class HwCustContactFeatureUtils {
    private HwCustContactFeatureUtils() {
    }

    public static boolean isSupportNameId() {
        return SystemPropertiesF.getBoolean("ro.config.support_name_id", false);
    }

    public static boolean isIncludeCallDurationDisplay() {
        // Unlike the other property switches, this one defaults to true, so call durations are
        // included unless the property turns them off.
        return SystemPropertiesF.getBoolean("ro.config.include_call_duration", true);
    }

    public static boolean isATTCallProtectionSupport() {
        return SystemPropertiesF.getBoolean("ro.config.att_call_protect", false);
    }

    public static boolean isNotificationPatternRequired() {
        return SystemPropertiesF.getBoolean("ro.config.notification_pattern", false);
    }

    public static boolean isAttVideoCallEnabled() {
        return MagicFeatureManager.isVtlteAtt();
    }

    public static boolean isShowCalltypeIconForSecondCallLog(Context context, int subId) {
        // subId selects the SIM whose carrier configuration is read; without a configuration the
        // icon is not shown.
        return getCarrierBoolean(context, subId, "show_calltype_icon_second_calllog");
    }

    public static boolean isShowVoWifiForSecondCallLog(Context context, int subId) {
        return getCarrierBoolean(context, subId, "show_vowifi_icon_second_calllog");
    }

    private static boolean getCarrierBoolean(Context context, int subId, String key) {
        // A missing carrier configuration and a key that is absent from a present bundle both
        // answer false.
        BaseBundle config = CommonUtilMethods.getCarrierConfig(context, subId);
        return config != null && config.getBoolean(key, false);
    }
}
