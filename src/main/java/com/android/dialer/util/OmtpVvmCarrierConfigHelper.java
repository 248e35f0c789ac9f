package com.android.dialer.util;

import android.content.Context;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Reads the visual voicemail settings of one subscription from its carrier config.
 */
public class OmtpVvmCarrierConfigHelper {
    private static final String KEY_VVM_TYPE = CarrierConfigManager.KEY_VVM_TYPE_STRING;
    private static final String KEY_ENABLED_BY_DEFAULT = "vvm_enabled_by_default_bool";
    private static final String KEY_VVM_TAB_ENABLED = "hn_vvm_tab_enabled_bool";

    private final PersistableBundle mCarrierConfig;

    public OmtpVvmCarrierConfigHelper(Context context, int subId) {
        CarrierConfigManager manager = context.getSystemService(CarrierConfigManager.class);
        mCarrierConfig = manager == null ? null : manager.getConfigForSubId(subId);
    }

    /**
     * True when the carrier uses an OMTP visual voicemail protocol (OMTP or CVVM).
     */
    public boolean isOmtpVvmType() {
        String type = mCarrierConfig == null ? null : mCarrierConfig.getString(KEY_VVM_TYPE);
        return TextUtils.equals(type, TelephonyManager.VVM_TYPE_OMTP)
                || TextUtils.equals(type, TelephonyManager.VVM_TYPE_CVVM);
    }

    /**
     * Whether visual voicemail is on while the user has not chosen; on unless the carrier says no.
     */
    public boolean isEnabledByDefault() {
        return mCarrierConfig == null || mCarrierConfig.getBoolean(KEY_ENABLED_BY_DEFAULT, true);
    }

    /**
     * Whether the voicemail tab shows: an OMTP carrier that has not turned the tab off.
     */
    public boolean isEnableVvmTabByStatus() {
        return isOmtpVvmType() && mCarrierConfig.getBoolean(KEY_VVM_TAB_ENABLED, true);
    }
}
