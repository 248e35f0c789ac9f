/*
 * Static configuration reader: initParser stores a context and initialises CaasConfigManager, and
 * the typed getters parse strings from getValueByNameFromXml. Before initParser, only a set
 * service reader can supply values, and getRcsSwitchStatus answers 0.
 */
package com.hihonor.rcs.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.rcs.caas.config.CaasConfigManager;

/**
 * Reads the RCS configuration items: first from the RCS service (when a reader is set), then from
 * the carrier configuration kept by CaasConfigManager. The user switch is Settings.Secure
 * hihonor_rcs_switcher.
 */
public final class RcsXmlParser {
    private static final String TAG = "RcsXmlParser";
    private static final String RCS_SWITCHER = "hihonor_rcs_switcher";
    private static final String DECOUPLING = "rcs_decoupling";

    private static Context sContext;
    private static RcsXmlParserUtilsInterface sParserUtils;

    private RcsXmlParser() {
    }

    public static void initParser(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context only when it returns no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CaasConfigManager.getInstance().init(sContext);
    }

    public static void setRcsXmlParserUtils(RcsXmlParserUtilsInterface parserUtils) {
        sParserUtils = parserUtils;
    }

    public static String getValueByNameFromXml(String name) {
        String value = null;
        if (sParserUtils != null) {
            value = sParserUtils.getValueFormService(name);
        }
        // The carrier configuration is consulted only when the service gave null or an empty
        // string, and only after initParser.
        if (TextUtils.isEmpty(value) && sContext != null) {
            value = CaasConfigManager.getInstance().getStringConfig(name, null);
        }
        return value;
    }

    public static int getInt(String name, int defaultValue) {
        String value = getValueByNameFromXml(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // The value is trimmed first: " 12 " yields 12, while "abc" logs a warning and yields
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            MLog.w(TAG, "getInt not a number: " + name);
            return defaultValue;
        }
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = getValueByNameFromXml(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Only "true" in any case, or "1", counts as true; any other non-empty value, such as "0"
        // or "yes", yields false rather than the default.
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    public static int getRcsSwitchStatus() {
        if (sContext == null) {
            return 0;
        }
        // Reads the secure setting, with 0 as the default when it is not set.
        return Settings.Secure.getInt(sContext.getContentResolver(), RCS_SWITCHER, 0);
    }

    public static boolean isSupportDecoupling() {
        return getBoolean(DECOUPLING, false);
    }

    public static int getSubIdBySlotId(int slotId) {
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        // Takes the first subscription id of the slot, or INVALID_SUBSCRIPTION_ID when the slot
        // has none.
        if (subIds != null && subIds.length > 0) {
            return subIds[0];
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }
}
