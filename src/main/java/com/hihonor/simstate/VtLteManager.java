/*
 * Caches video-over-LTE (VT) availability and IMS registration per SIM slot in static flags.
 * initVtLteStatus first loads IMS registration, per slot or for the default subscription when only
 * one IMS stack exists. It then runs updateVtLteStatus, which recomputes each slot's VT flag and
 * folds them into one overall flag; updateImsRegisterState applies registration broadcasts in
 * between. A slot's VT flag needs that slot to be IMS-registered, so registration must be current
 * before updateVtLteStatus runs. The feature switches come from system properties and the user
 * check, each read once when the class loads.
 */
package com.hihonor.simstate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;
import android.os.UserManager;
import android.telephony.CarrierConfigManager;

import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.hwsdk.UserManagerF;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.simstate.miscs.HwImsManagerF;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;

/**
 * VT LTE status.
 *
 */
public class VtLteManager {

    private static final String TAG = "VtLteManager";

    /**
     * Decides whether registration is tracked in two per-slot flags or in one flag for the default
     * subscription.
     */
    public static final boolean IS_DUAL_IMS_DEVICE = HwImsManagerF.isDualImsAvailable();

    // True if vtlte func defined
    private static final boolean IS_VT_LTE_SUPPORTED =
            SystemPropertiesF.getBoolean("msc.config.vtlte_on", false);

    // True if volte dynamic switch defined
    private static final boolean IS_FEATURE_VOLTE_DYN =
            SystemPropertiesF.getBoolean("msc.config.volte_dyn", true);

    private static final boolean IS_SUPPORT_MULTI_USERS = UserManager.supportsMultipleUsers();

    /**
     * True when the device has no multi-user support; otherwise true only for the owner user, and
     * any other user always gets VT off.
     */
    private static final boolean IS_CURRENT_USER_OWNER =
            !IS_SUPPORT_MULTI_USERS || UserManagerF.isOwnerUser();

    /**
     * Only one set of registration flags is in use: the default one on single-IMS devices, the two
     * per-slot ones on dual-IMS devices.
     */
    private static boolean sIsDefaultSimImsRegistered = false;

    private static boolean sIsFirstSimImsRegistered = false;

    private static boolean sIsSecondSimImsRegistered = false;

    // store the vt lte status
    private static boolean sIsVtLteOn = false;

    // first sim vt lte status
    private static boolean sIsFirstSimVtOn = false;

    // second sim vt lte status
    private static boolean sIsSecondSimVtOn = false;

    /**
     * check vt lte is surport
     *
     * @return is vtlte surport
     */
    public static boolean isVtLteSupport() {
        return IS_VT_LTE_SUPPORTED;
    }

    /**
     * Intial VtLteManager
     *
     * @param context Context
     */
    public static void initVtLteStatus(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "initVtLteStatus context is null");
            return;
        }
        initImsRegisterState();
        updateVtLteStatus(context);
    }

    /**
     * The "subId" extra is used as a slot index. On dual-IMS devices, any value other than 0,
     * including the missing default of -1, updates the second slot. Only the state "REGISTERED"
     * counts as registered; a missing or other state clears the flag.
     */
    public static void updateImsRegisterState(Intent intent) {
        if (intent == null) {
            HwLog.w(TAG, false, "updateImsRegisterState intent is null");
            return;
        }
        String state = SafetyIntentHelper.getStringExtra(intent, "state");
        boolean isRegistered = "REGISTERED".equals(state);
        int slotId = SafetyIntentHelper.getIntExtra(intent, "subId", -1);

        if (IS_DUAL_IMS_DEVICE) {
            if (slotId == 0) {
                sIsFirstSimImsRegistered = isRegistered;
            } else {
                sIsSecondSimImsRegistered = isRegistered;
            }
        } else {
            sIsDefaultSimImsRegistered = isRegistered;
        }
        HwLog.i(TAG, false,
                "update ims state: DUAL_IMS: %{public}b, slot: %{public}d, registered:"
                        + " %{public}b | new state: %{public}b, %{public}b, %{public"
                        + "}b",
                IS_DUAL_IMS_DEVICE, slotId, isRegistered, sIsFirstSimImsRegistered,
                sIsSecondSimImsRegistered, sIsDefaultSimImsRegistered);
    }

    /**
     * init ims register state
     */
    public static void initImsRegisterState() {
        if (IS_DUAL_IMS_DEVICE) {
            sIsFirstSimImsRegistered = HwTelephonyManagerF.isImsRegistered(0);
            sIsSecondSimImsRegistered = HwTelephonyManagerF.isImsRegistered(1);
        } else {
            sIsDefaultSimImsRegistered =
                    HwTelephonyManagerF.isImsRegistered(
                            SimFactoryManager.getUserDefaultSubscription());
        }
    }

    /**
     * On single-IMS devices slotId is ignored.
     */
    public static boolean isImsRegistered(int slotId) {
        if (IS_DUAL_IMS_DEVICE) {
            if (slotId == 0) {
                return sIsFirstSimImsRegistered;
            } else {
                return sIsSecondSimImsRegistered;
            }
        }
        return sIsDefaultSimImsRegistered;
    }

    /**
     * update ims switch status
     */
    public static void updateImsSwitchStatus(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateImsSwitchStatus context is null");
            return;
        }

        // The permission check and the IMS setting queries run on ContactsThreadPool, not on the
        // caller's thread.
        ContactsThreadPool.getInstance().execute(() -> {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (IS_DUAL_IMS_DEVICE) {
                    HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context, 0);
                    HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context, 1);
                } else {
                    HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context, SimFactoryManager.getUserDefaultSubscription());
                }
            } else {
                HwLog.w(TAG, false, "permission READ_PHONE_STATE have not authorized");
            }
        });
    }

    /**
     * isVtLteOn
     *
     * @param context Context
     * @return is vt lte on.
     */
    public static boolean isVtLteOn(Context context) {
        // The context is not used; the result is false until updateVtLteStatus has run.
        return sIsVtLteOn;
    }

    /**
     * isVtLteOn
     *
     * @param context Context
     * @param slotId  int
     * @return is vt lte on.
     */
    public static boolean isVtLteOn(Context context, int slotId) {
        // On dual-SIM devices slot 1 maps to the second flag and any other slot to the first;
        // single-SIM devices always use the first.
        if (SimStateManager.getInstance(context).isDualSim()) {
            if (slotId == 1) {
                return sIsSecondSimVtOn;
            } else {
                return sIsFirstSimVtOn;
            }
        }
        return sIsFirstSimVtOn;
    }

    /**
     * update vt lte status.
     *
     * @param context context.
     */
    public static void updateVtLteStatus(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "updateVtLteStatus context is null");
            return;
        }
        // update sim card vt lte status first
        updateSimVtLteStatus(context);

        // Example on dual-SIM, dual-IMS, not in extreme simplicity mode: slot 0 off and slot 1 on
        // give an overall on. A single-IMS device uses only the default subscription's slot.
        SimStateManager instance = SimStateManager.getInstance(context);
        if (!instance.isDualSim()) {
            sIsVtLteOn = isVtLteOn(context, SimFactoryManager.getUserDefaultSubscription());
            return;
        }

        if (instance.isExtremeSimplicityMode()) {
            sIsVtLteOn = isVtLteOn(context, instance.getDefaultSimcard());
        } else if (IS_DUAL_IMS_DEVICE) {
            sIsVtLteOn = isVtLteOn(context, 0) || isVtLteOn(context, 1);
        } else {
            sIsVtLteOn = isVtLteOn(context, SimFactoryManager.getUserDefaultSubscription());
        }
    }

    private static void updateSimVtLteStatus(Context context) {
        sIsFirstSimVtOn = updateVtLteBySlotId(context, 0);
        // On single-SIM devices the second flag keeps its previous value.
        if (SimStateManager.getInstance(context).isDualSim()) {
            sIsSecondSimVtOn = updateVtLteBySlotId(context, 1);
        }
    }

    /**
     * Checks run in this order: feature off, non-owner user or null context gives false; dynamic
     * switch off gives true; otherwise the SIM must be enabled and VT must be enabled by the
     * platform and the user, with IMS registered.
     */
    private static boolean updateVtLteBySlotId(Context context, int slotId) {
        if (!IS_VT_LTE_SUPPORTED) {
            return false;
        }

        if (!IS_CURRENT_USER_OWNER) {
            return false;
        }

        if (!IS_FEATURE_VOLTE_DYN) {
            return true;
        }

        if (context == null) {
            HwLog.w(TAG, false, "updateVtLteBySlotId context is null");
            return false;
        }

        SimStateManager instance = SimStateManager.getInstance(context);
        if (!instance.isSimEnabled(slotId)) {
            return false;
        }
        // The subscription id is used only for the carrier-config lookup; the platform and user
        // checks take the slot.
        int subscription = instance.getSubscriptionIdBasedOnSlot(slotId);
        boolean vtEnabledByPlatform = HwImsManagerF.isVtEnabledByPlatform(context, slotId);
        boolean vtEnabledByUser = HwImsManagerF.isVtEnabledByUser(context, slotId);

        boolean isVtLteOn = vtEnabledByPlatform && vtEnabledByUser;

        isVtLteOn = isVtLteOn && isImsRegistered(slotId);

        // When Wi-Fi calling is available and the carrier config sets the disable key, VT is
        // turned off for this slot.
        if (isVtLteOn && HwTelephonyManagerF.isWifiCallingAvailable(slotId)
                && isViwifiDisabledForCanada(context, subscription)) {
            isVtLteOn = false;
        }

        HwLog.i(TAG, false,
                "updateVtLteBySlotId slotId: %{public}s vt platform:"
                        + " %{public}s user: %{public}s isVtLte: %{public}s",
                slotId, vtEnabledByPlatform, vtEnabledByUser, isVtLteOn);
        return isVtLteOn;
    }

    /**
     * Return if VIWIFI is disabled by the carrier config.
     */
    public static boolean isViwifiDisabledForCanada(Context context, int subId) {
        PersistableBundle bundle = getCarrierConfig(context, subId);
        // A null bundle gives false, and PersistableBundle.getBoolean also gives false when the
        // key is absent.
        return bundle != null && bundle
                .getBoolean("carrier_cust_viwifi_disable");
    }

    /**
     * Given a subscriptionId returns the Carrier Config,
     * on a single sim device returns the default config.
     * @return PersistableBundle
     */
    public static PersistableBundle getCarrierConfig(Context context, int subId) {
        PersistableBundle config = null;
        if (context == null) {
            HwLog.w(TAG, false, "getCarrierConfig context is null.");
            return null;
        }

        Object managerService = context
                .getSystemService(Context.CARRIER_CONFIG_SERVICE);
        if (!(managerService instanceof CarrierConfigManager)) {
            HwLog.w(TAG, false, "No carrier config service found.");
            return null;
        }

        CarrierConfigManager carrierConfigManager = (CarrierConfigManager) managerService;
        // On dual-SIM devices an invalid subscription id gives null; single-SIM devices get the
        // default config. A SecurityException is logged and also ends with null.
        try {
            SimStateManager instance = SimStateManager.getInstance(context);
            if (instance.isDualSim()) {
                if (!instance.isValidSubscriptionId(subId)) {
                    HwLog.w(TAG, false,
                            "Invalid subscriptionId or subscriptionId not provided in" + " intent.");
                    return null;
                }
                config = carrierConfigManager.getConfigForSubId(subId);
            } else {
                config = carrierConfigManager.getConfig();
            }
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "No permission getCarrierConfig.");
        }
        return config;
    }
}
