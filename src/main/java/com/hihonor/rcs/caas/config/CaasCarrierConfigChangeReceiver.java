/*
 * Listens for carrier-config and default-data-subscription broadcasts and mirrors selected string
 * values from the default 4G slot's carrier config into the device-protected "caas_config"
 * preferences. onReceive filters the broadcast: a carrier-config change needs a slot extra and a
 * present SIM in the default 4G slot. parseConfig then starts a thread that runs parseConfigImpl
 * under mLock. When the carrier values differ from the stored ones, parseConfigImpl writes the
 * hn_rcs_enabler secure setting, rewrites the preferences, and notifies the RCS-enable broadcast
 * listeners and the optional CaasConfigChangeListener. setObserverConfigs supplies the keys to
 * mirror, and CaasConfigManager reads the same preference file.
 */
package com.hihonor.rcs.caas.config;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.rcs.CarrierConfigChangeBroadcastReceiver;
import com.hihonor.rcs.util.MLog;
import com.hihonor.rcs.util.RcsXmlParser;
import com.hihonor.rcs.util.SafeInterfaceHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CaasCarrierConfigChangeReceiver extends BroadcastReceiver {
    private static final String TAG = CaasCarrierConfigChangeReceiver.class.getSimpleName();
    /**
     * Serialises the parseConfigImpl runs started by parseConfig. Without it, two broadcasts could
     * interleave the compare-then-rewrite of the preferences.
     */
    private final Object mLock = new Object();
    private CaasConfigChangeListener mChangeListener;
    /**
     * Keys to compare and mirror. While this is null, change detection falls back to the
     * DEFAULT_CONFIG keys present in the carrier config, but saveConfigToLocal writes nothing.
     */
    private Set<String> mConfigs = null;

    /**
     * The set is stored by reference and is later iterated on the parse threads.
     */
    public void setObserverConfigs(Set<String> configs) {
        mConfigs = configs;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            MLog.e(TAG, "null action received");
            return;
        }
        MLog.i(TAG, "on receive, %{public}s", action);

        // action is known to be non-empty here, so switching on this string cannot throw a
        // NullPointerException.
        String actionList = intent.getAction();
        switch (actionList) {
            case CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED:
                // The slot index arrives in the "phone" extra, and -1 is returned when the extra
                // is absent.
                int slotIdInIntent =
                        SafeInterfaceHelper.getIntentIntExtra(
                                intent,
                                "phone",
                                -1);
                MLog.d(
                        TAG,
                        "ACTION_CARRIER_CONFIG_CHANGED slotIdInIntent: %{public}d",
                        slotIdInIntent);
                if (slotIdInIntent == -1) {
                    MLog.d(TAG, "ACTION_CARRIER_CONFIG_CHANGED the sub is INVALID_SUBSCRIPTION_ID");
                    return;
                }
                // The SIM check uses the default 4G slot, not the slot in the intent. A change on
                // any slot therefore reparses the default slot's config, provided that SIM is
                // present.
                int slotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
                if (!checkSimCardPresentState(slotId, context)) {
                    MLog.d(
                            TAG,
                            "The default data slotId = %{public}d, it is not present!",
                            slotId);
                    return;
                }
                parseConfig(context);
                break;
            // A default-data-subscription change reparses without the slot and SIM checks.
            case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                parseConfig(context);
                break;
            default:
                break;
        }
    }

    private void parseConfig(final Context context) {
        // Each call starts a new thread. The lock inside run lets only one parse proceed at a
        // time, in whatever order the threads acquire it.
        Thread thread =
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mLock) {
                                    parseConfigImpl(context);
                                }
                            }
                        });
        // Exceptions thrown during the parse are only logged, so a failure ends that thread
        // without reaching anything else.
        thread.setUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        MLog.e(TAG, "uncaughtException while parsing");
                    }
                });
        thread.setName("parseCaasCarrierConfigThread");
        thread.start();
    }

    private PersistableBundle getDefaultSimCardCarrierConfig(Context context) {
        PersistableBundle cfg;
        // Without READ_PHONE_STATE the EMPTY bundle is returned, which parseConfigImpl treats as
        // nothing to parse.
        if (context == null
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            MLog.w(TAG, "getDefaultSimCardCarrierConfig context is null or can not read phone state");
            return PersistableBundle.EMPTY;
        }
        CarrierConfigManager cfgMgr =
                (CarrierConfigManager)
                        context.createDeviceProtectedStorageContext()
                                .getSystemService(Context.CARRIER_CONFIG_SERVICE);
        if (cfgMgr == null) {
            MLog.e(TAG, "parseConfigImpl cfgMgr null");
            return PersistableBundle.EMPTY;
        }
        // The subscription id is derived from the default 4G slot. getConfigForSubId may return
        // null, which the caller checks.
        int subId = RcsXmlParser.getSubIdBySlotId(HwTelephonyManager.getDefault().getDefault4GSlotId());
        cfg = cfgMgr.getConfigForSubId(subId);
        return cfg;
    }

    private void parseConfigImpl(Context context) {
        PersistableBundle cfg = getDefaultSimCardCarrierConfig(context);
        // The identity check against EMPTY matches the early returns of
        // getDefaultSimCardCarrierConfig.
        if (cfg == null || cfg == PersistableBundle.EMPTY) {
            MLog.e(TAG, "parse config, carrier config is null");
            return;
        }

        SharedPreferences preferences =
                context.createDeviceProtectedStorageContext()
                        .getSharedPreferences("caas_config", Context.MODE_PRIVATE);
        // Nothing is written or notified unless at least one watched key differs from its stored
        // value.
        boolean isCarrierConfigChanged = isCaasConfigChanged(preferences, cfg);
        MLog.d(TAG, "parseConfigImpl isCaasConfigChanged, %{public}b ", isCarrierConfigChanged);
        if (isCarrierConfigChanged) {

            // Both change checks must read the preferences before saveConfigToLocal overwrites
            // them. Otherwise they would compare the carrier values against themselves and never
            // report a change.
            boolean isRcsEnableChanged = isRcsEnableChanged(preferences, cfg);
            String action = cfg.getString("hn_rcs_enabler");
            // Any value other than the exact string "true", including a missing key, stores 0. The
            // setting is rewritten on every detected change, even when hn_rcs_enabler itself did
            // not change.
            Boolean enable = "true".equals(action);
            Settings.Secure.putInt(
                    context.getContentResolver(),
                    "hn_rcs_enabler",
                    enable ? 1 : 0);

            boolean isRcsProviderChanged = isRcsCapabilityProviderConfigChanged(preferences, cfg);
            MLog.d(TAG, "parseConfigImpl isRcsEnableChanged, %{public}b ", isRcsEnableChanged);

            saveConfigToLocal(preferences, cfg);
            // The RCS-enable listeners are told only when rcs_capability_provider changed, and
            // they receive whether hn_rcs_enabler changed.
            if (isRcsProviderChanged) {
                CarrierConfigChangeBroadcastReceiver.notifyListenersRcsEnableChanged(isRcsEnableChanged);
            }

            if (mChangeListener != null) {
                MLog.d(
                        TAG,
                        "call on caas carrier config change listener isRcsCapabilityProviderChanged = %{public}b ",
                        isRcsProviderChanged);
                mChangeListener.onCaasCarrierConfigChange(isRcsProviderChanged);
            }
        }
    }

    private void saveConfigToLocal(SharedPreferences preferences, PersistableBundle cfg) {
        if (mConfigs == null) {
            MLog.e(TAG, "saveConfigToLocal but configs is null, please check.");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first removes stored keys that are no longer in mConfigs or no longer carry a
        // carrier value.
        editor.clear();
        for (String config : mConfigs) {
            String value = cfg.getString(config);
            if (value != null) {
                editor.putString(config, value);
                MLog.d(
                        TAG,
                        "save local sp caas config, key = %{public}s, value = %{public}s",
                        config,
                        value);
            }
        }
        // commit writes synchronously on this background thread, so the store is updated before
        // any listener is notified.
        editor.commit();
        MLog.d(TAG, "reset local sp caas config");
    }

    private boolean isCaasConfigChanged(SharedPreferences preferences, PersistableBundle cfg) {
        boolean result = false;
        Set<String> configs = mConfigs;
        if (configs == null) {
            configs = getConfigKeyFromDefaultConfig(cfg);
        }
        Map<String, ?> localMap = preferences.getAll();
        for (String config : configs) {
            MLog.i(
                    TAG,
                    "isCaasConfigChanged config %{public}s : carrierconfig value = %{public}s",
                    config,
                    cfg.getString(config));
            MLog.i(
                    TAG,
                    "isCaasConfigChanged config %{public}s : local sp value = %{public}s",
                    config,
                    localMap.get(config));
            // String.valueOf turns a missing value on either side into "null". A key missing in
            // both places therefore counts as equal, while a stored value against a missing
            // carrier value counts as a change. For example, carrier "1" against stored "0"
            // returns true at that key.
            if (!TextUtils.equals(String.valueOf(cfg.getString(config)), String.valueOf(localMap.get(config)))) {
                result = true;
                break;
            }
        }
        MLog.i(TAG, "caas carrier config changed %{public}b", result);
        return result;
    }

    /**
     * Keeps only the DEFAULT_CONFIG keys for which the carrier bundle has a string. For example,
     * if only china_profile and hn_rcs_enabler are set, the result holds just those two keys.
     */
    private Set<String> getConfigKeyFromDefaultConfig(PersistableBundle cfg) {
        Set<String> configs = new HashSet<>();
        for (String key : CaasConfigManager.DEFAULT_CONFIG.keySet()) {
            if (cfg.getString(key) != null) {
                configs.add(key);
            }
        }
        return configs;
    }

    private boolean isRcsCapabilityProviderConfigChanged(
            SharedPreferences preferences, PersistableBundle cfg) {
        String name = "rcs_capability_provider";
        MLog.i(
                TAG,
                "isRcsCapabilityProviderConfigChanged config %{public}s : carrierconfig value = %{public}s",
                name,
                cfg.getString(name));
        MLog.i(
                TAG,
                "isRcsCapabilityProviderConfigChanged config %{public}s : local sp value = %{public}s",
                name,
                null);
        // A missing value on both sides compares equal. A missing stored value against a set
        // carrier value counts as changed.
        return !TextUtils.equals(cfg.getString(name), preferences.getString(name, null));
    }

    private boolean isRcsEnableChanged(SharedPreferences preferences, PersistableBundle cfg) {
        // An absent stored value is read as "false". So a carrier "false" on the first run is not
        // a change, while an absent carrier value against that default is.
        return !TextUtils.equals(
                cfg.getString("hn_rcs_enabler"),
                preferences.getString("hn_rcs_enabler", "false"));
    }

    private boolean checkSimCardPresentState(int slotId, Context context) {
        int simState = getSimState(slotId, context);
        MLog.d(
                TAG,
                "isSIMCardPresent: %{public}d for slotId: %{public}d",
                simState,
                slotId);
        // PIN, PUK and network-locked count as present along with READY; absent, unknown and every
        // other state do not.
        return simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simState == TelephonyManager.SIM_STATE_READY;
    }

    private int getSimState(int slotId, Context context) {
        // UNKNOWN is returned when no telephony service is available, and checkSimCardPresentState
        // treats that as absent.
        if (context == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        TelephonyManager telephonyManager =
                context.getApplicationContext().getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }

        int simState;
        // On single-SIM devices the slot is ignored and the one SIM's state is read.
        if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
            simState = telephonyManager.getSimState(slotId);
        } else {
            simState = telephonyManager.getSimState();
        }
        MLog.d(
                TAG,
                "Get SIM state from SIM factory manager: %{public}d For slotId: %{public}d",
                simState,
                slotId);
        return simState;
    }

    public interface CaasConfigChangeListener {
        /**
         * Receives whether rcs_capability_provider changed in the latest parse.
         */
        void onCaasCarrierConfigChange(boolean isAutoReLogin);
    }
}
