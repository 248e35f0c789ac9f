/*
 * A process-wide singleton that resolves CaaS string settings by name. It tries, in order, the
 * carrier config of the default 4G slot's subscription, the device-protected "caas_config"
 * preferences written by CaasCarrierConfigChangeReceiver, and the DEFAULT_CONFIG bundle. init must
 * be called with a context first; until then the carrier-config and local-store lookups return
 * empty, and only the defaults answer. The CarrierConfigManager is fetched on first use and
 * cached.
 */
package com.hihonor.rcs.caas.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.rcs.util.MLog;

public class CaasConfigManager {
    private static CaasConfigManager sInstance;
    private static final String TAG = "CaasConfigManager";
    private static final Object LOCK = new Object();
    /**
     * Built-in fallback values. The receiver also uses this key set when no observed keys were
     * given.
     */
    public static final PersistableBundle DEFAULT_CONFIG = new PersistableBundle();
    private CarrierConfigManager mCarrierConfigManager;
    private Context mContext;

    private CaasConfigManager() {
    }

    static {
        DEFAULT_CONFIG.putString("china_profile", "0");
        DEFAULT_CONFIG.putString("hn_rcs_contact_icon_on", "false");
        DEFAULT_CONFIG.putString("rcs_capability_provider", "0");
        DEFAULT_CONFIG.putString("hn_rcs_enabler", "false");
    }

    /**
     * Creation is guarded by LOCK, so concurrent first calls get the same instance.
     */
    public static CaasConfigManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CaasConfigManager();
            }
            return sInstance;
        }
    }

    public void init(Context context) {
        Log.i(TAG, "init");
        if (context != null) {
            // The application context is kept rather than the caller's context. A null context
            // leaves any earlier context in place.
            mContext = context.getApplicationContext();
        }
    }

    public String getStringConfig(String name, String defaultValue) {
        String value = getConfigByName(name);
        // Null or empty results from every source fall through to defaultValue. For example, an
        // unknown name with default "x" returns "x", because getFromDefaults yields null.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    private String getConfigByName(String name) {
        // Null or empty names skip every lookup.
        if (name == null || name.isEmpty()) {
            return "";
        }
        String value;
        value = getFromCarrierConfig(name);
        // An empty string from a source counts as unset, so a carrier value of "" is skipped and
        // the next source is tried.
        if (TextUtils.isEmpty(value)) {
            value = getFromLocalStore(name);
        }

        if (TextUtils.isEmpty(value)) {
            value = getFromDefaults(name);
        }
        return value;
    }

    private String getFromDefaults(String name) {
        return DEFAULT_CONFIG.getString(name);
    }

    private String getFromLocalStore(String name) {
        if (mContext == null) {
            Log.e(TAG, "getFromLocalStore failed, context is null");
            return "";
        }
        SharedPreferences preference =
                mContext.createDeviceProtectedStorageContext()
                        .getSharedPreferences("caas_config", Context.MODE_PRIVATE);
        return preference.getString(name, "");
    }

    private String getFromCarrierConfig(String name) {
        if (mContext == null) {
            MLog.e(TAG, "mContext is null, you need init first, return empty string!");
            return "";
        }
        if (mCarrierConfigManager == null) {
            mCarrierConfigManager =
                    (CarrierConfigManager) mContext.getSystemService(Context.CARRIER_CONFIG_SERVICE);
            if (mCarrierConfigManager == null) {
                MLog.d(TAG, "mCarrierConfigManager is null ,return empty string!");
                return "";
            }
        }
        PersistableBundle carrierConfig = null;
        // subId stays -1 in the log only if getSubIdBySlotId throws before assigning it.
        int subId = -1;
        try {
            subId = getSubIdBySlotId(HwTelephonyManager.getDefault().getDefault4GSlotId());
            carrierConfig = mCarrierConfigManager.getConfigForSubId(subId);
        } catch (SecurityException e) {
            MLog.e(TAG, "getConfig error, SecurityException.");
        }
        if (carrierConfig == null) {
            MLog.e(TAG, "carrierConfig is null of %{public}d", subId);
            return "";
        }
        // getString returns null for an absent key, and getConfigByName then tries the next
        // source.
        return carrierConfig.getString(name);
    }

    private int getSubIdBySlotId(int slotId) {
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        // The slot's first subscription id is used. When the slot has none, the slot index itself
        // is returned as the id.
        if (subIds != null && subIds.length > 0) {
            return subIds[0];
        }
        return slotId;
    }
}
