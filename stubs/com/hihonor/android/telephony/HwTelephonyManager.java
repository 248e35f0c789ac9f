// Stand-in for the phone maker's framework class com.hihonor.android.telephony.HwTelephonyManager (not served anywhere).
package com.hihonor.android.telephony;

import android.telecom.PhoneAccount;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import com.hihonor.android.util.HostContext;

/** The maker's telephony extensions, answered for a plain single-SIM phone from the host's TelephonyManager. */
public class HwTelephonyManager {
    public static final int SUB_STATE_INACTIVE = 0;
    public static final int SUB_STATE_ACTIVE = 1;

    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    private static TelephonyManager tm() {
        return HostContext.get().getSystemService(TelephonyManager.class);
    }

    public static boolean isWifiCallingAvailable() {
        return false;
    }

    public static boolean isVideoCallingEnabled() {
        return false;
    }

    /** The sub id of a SIM's phone account: on this phone the account id is the sub id. */
    public static int getSubIdForPhoneAccount(PhoneAccount account) {
        if (account == null || account.getAccountHandle() == null) {
            return -1;
        }
        try {
            return Integer.parseInt(account.getAccountHandle().getId());
        } catch (NumberFormatException e) {
            return SubscriptionManager.getDefaultSubscriptionId();
        }
    }

    /** The operator name of the subscription's card (of the default one for an id the phone lacks). */
    public static String getSimOperatorName(int subId) {
        TelephonyManager sim = tm().createForSubscriptionId(subId);
        return (sim == null ? tm() : sim).getSimOperatorName();
    }

    public boolean isWifiCallingAvailable(int subId) {
        return false;
    }

    public boolean isImsRegistered() {
        return false;
    }

    public boolean isImsRegistered(int subId) {
        return false;
    }

    public int getDefault4GSlotId() {
        return 0;
    }

    /** Active while the slot's SIM is ready; a single-SIM phone has slot 0 only. */
    public int getSubState(long slotId) {
        if (slotId < 0 || slotId >= tm().getActiveModemCount()) {
            return SUB_STATE_INACTIVE;
        }
        return tm().getSimState((int) slotId) == TelephonyManager.SIM_STATE_READY ? SUB_STATE_ACTIVE : SUB_STATE_INACTIVE;
    }

    public String getMeid() {
        return tm().getMeid();
    }

    public String getMeid(int slotId) {
        return tm().getMeid(slotId);
    }

    /** A GSM phone has no pseudo ESN. */
    public String getPesn() {
        return null;
    }

    public String getPesn(int slotId) {
        return null;
    }

    /** The own number as registered in IMS; without IMS, the SIM's line 1 number. */
    public String getLine1NumberFromImpu(int subId) {
        try {
            return tm().getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean isEuicc(int slotId) {
        return false;
    }

    public String getEid() {
        return null;
    }

    public String getSatelliteImei(int slotId) {
        return null;
    }

    public int getVSimOccupiedSubId() {
        return -1;
    }

    public boolean isPlatformSupportVsim() {
        return false;
    }

    public boolean isPlatformSupportVsim(int subId) {
        return false;
    }

    public boolean isVSimEnabled() {
        return false;
    }

    public boolean isMTKPlatform() {
        return false;
    }
}
