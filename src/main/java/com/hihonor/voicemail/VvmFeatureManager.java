/*
 * Decides whether visual voicemail is usable and whether this app is the default dialer, based on
 * area, SIM presence, carrier configuration and a per-subscription setting. The two public slot
 * checks share one pattern: they return false in the China area or when no SIM is present, try
 * slot 0, then try slot 1 only if slot 0 gave false. Each slot is mapped to a subscription id and
 * passed to OmtpVvmCarrierConfigHelper. All methods are static and keep no state.
 */
package com.hihonor.voicemail;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.dialer.util.OmtpVvmCarrierConfigHelper;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class VvmFeatureManager {

    /**
     * Returns true if either present SIM has visual voicemail switched on. For example, if SIM1 is
     * present but off and SIM2 is present and on, the result goes false then true, so true is
     * returned.
     */
    public static boolean isSupportVvmOversea(Context context) {
        boolean ret = false;
        boolean isChinaArea = MagicFeatureManager.isChinaArea();
        if (isChinaArea) {
            return ret;
        }

        boolean cardPresent1 = SimFactoryManager.isSim1CardPresent();
        boolean cardPresent2 = SimFactoryManager.isSim2CardPresent();
        if (!cardPresent1 && !cardPresent2) {
            return ret;
        }
        if (cardPresent1) {
            ret = isVvmEnableBySlotId(context, 0);
        }
        //sim1卡没有开启vvm功能则再判断sim2的上vvm的情况
        if (cardPresent2 && ret == false) {
            ret = isVvmEnableBySlotId(context, 1);
        }
        return ret;
    }

    /**
     * Falls back to true when there is no context or no telecom service. Otherwise it is true only
     * if this package is the default dialer; a null default dialer package gives false.
     */
    public static boolean isNeedSendVvmNotify(Context context) {
        if (context == null) {
            return true;
        }
        Object object = context.getSystemService(Context.TELECOM_SERVICE);
        if (!(object instanceof TelecomManager)) {
            return true;
        }
        TelecomManager manager = (TelecomManager) object;
        return TextUtils.equals(context.getPackageName(), manager.getDefaultDialerPackage());
    }

    /**
     * Uses the same slot order as isSupportVvmOversea, but asks the carrier helper whether the tab
     * should show by status instead of reading the user switch.
     */
    public static boolean isVvmTabByStatus(Context context) {
        boolean ret = false;
        boolean isChinaArea = MagicFeatureManager.isChinaArea();
        if (isChinaArea) {
            return ret;
        }

        boolean cardPresent1 = SimFactoryManager.isSim1CardPresent();
        boolean cardPresent2 = SimFactoryManager.isSim2CardPresent();
        if (!cardPresent1 && !cardPresent2) {
            return ret;
        }
        if (cardPresent1) {
            ret = isEnableVvmStatusBySlotId(context, 0);
        }
        //sim1卡没有开启vvm功能则再判断sim2的上vvm的情况
        if (cardPresent2 && ret == false) {
            ret = isEnableVvmStatusBySlotId(context, 1);
        }
        return ret;
    }

    /**
     * Returns false for a null context, an invalid slot or a non-OMTP carrier. Otherwise the
     * user's stored switch wins over the carrier default.
     */
    private static boolean isVvmEnableBySlotId(Context context, int slotId) {
        if (context == null || !SimFactoryManager.isValidSlotId(slotId)) {
            return false;
        }

        int subId;
        // On single-SIM devices slotId is ignored and the default subscription is used, so slots 0
        // and 1 resolve to the same subscription.
        if (SimFactoryManager.isDualSim()) {
            subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId);
        } else {
            subId = SubscriptionManager.getDefaultSubscriptionId();
        }

        OmtpVvmCarrierConfigHelper configHelper = new OmtpVvmCarrierConfigHelper(context, subId);
        if (!configHelper.isOmtpVvmType()) {
            return false;
        }
        // The key is the fixed prefix with the subscription id appended, so subscription 3 reads
        // hn_virsual_voicemail_enable_sub3. -1 is the fallback when the key is absent.
        int vvmSwitch = SettingsWrapper.getInt(context.getContentResolver(),
            "hn_virsual_voicemail_enable_sub"+ subId, -1);
        // -1表示用户未设置，使用运营商默认配置
        if (vvmSwitch == -1) {
            return configHelper.isEnabledByDefault();
        }
        // Any stored value other than 1, such as 0 or 2, counts as off.
        return (vvmSwitch == 1)? true:false;
    }

    /**
     * Resolves the subscription the same way as isVvmEnableBySlotId, but skips the OMTP type check
     * and the user setting and leaves the decision to the helper.
     */
    private static boolean isEnableVvmStatusBySlotId(Context context, int slotId) {
        if (context == null || !SimFactoryManager.isValidSlotId(slotId)) {
            return false;
        }

        int subId;
        if (SimFactoryManager.isDualSim()) {
            subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId);
        } else {
            subId = SubscriptionManager.getDefaultSubscriptionId();
        }

        OmtpVvmCarrierConfigHelper configHelper = new OmtpVvmCarrierConfigHelper(context, subId);
        return configHelper.isEnableVvmTabByStatus();
    }
}
