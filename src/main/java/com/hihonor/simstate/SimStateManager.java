package com.hihonor.simstate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.content.res.ConfigurationEx;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;
import com.hihonor.simstate.miscs.IIccPhoneBookAdapter;
import com.hihonor.simstate.miscs.SubscriptionManagerF;

/**
 * The state of the phone's SIM slots (present, enabled, sub id, names), cached per slot and
 * refreshed by updateSimState when a SIM changes. Slot 0 is SIM 1, slot 1 is SIM 2.
 */
public final class SimStateManager {
    public static final String ACTION_SIM_STATE_CHANGED = "com.hihonor.simstate.ACTION_SIM_STATE_CHANGED";
    private static final String TAG = "SimStateManager";
    private static final int SLOT_COUNT = 2;
    private static final int SUB_STATE_ACTIVE = 1;
    private static final int SIMPLEUI_MODE_SIMPLE = 2;

    private static SimStateManager sInstance;

    private final Context mContext;
    private final int[] mSimStates = new int[SLOT_COUNT];
    private final int[] mSubIds = new int[SLOT_COUNT];

    private SimStateManager(Context context) {
        mContext = context;
        IIccPhoneBookAdapter.initHandler(context);
        updateSimState();
    }

    /** One manager per application: a new application (a new process) reads the SIMs anew. */
    public static synchronized SimStateManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SimStateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private TelephonyManager telephony() {
        return mContext.getSystemService(TelephonyManager.class);
    }

    /** Reads each slot's SIM state and sub id again. */
    public synchronized void updateSimState() {
        TelephonyManager tm = telephony();
        int slots = tm.getActiveModemCount();
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            mSimStates[slot] = slot < slots ? tm.getSimState(slot) : TelephonyManager.SIM_STATE_ABSENT;
            mSubIds[slot] = getSubscriptionIdNonCache(slot);
        }
    }

    /** Tells the app's screens that the slot's SIM changed (a local broadcast with extra "slot"). */
    public void notifySimStateChanged(int slotId) {
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(new Intent(ACTION_SIM_STATE_CHANGED).putExtra("slot", slotId));
    }

    public boolean isDualSim() {
        return telephony().getActiveModemCount() > 1;
    }

    public boolean isValidSlotId(int slotId) {
        return slotId >= 0 && slotId < (isDualSim() ? SLOT_COUNT : 1);
    }

    public boolean isValidSubscriptionId(int subId) {
        return SubscriptionManager.isValidSubscriptionId(subId);
    }

    /** A TelephonyManager SIM_STATE_* value; absent for a slot the phone lacks. */
    public synchronized int getSimState(int slotId) {
        return isValidSlotId(slotId) ? mSimStates[slotId] : TelephonyManager.SIM_STATE_ABSENT;
    }

    private boolean isCardPresent(int slotId) {
        int state = getSimState(slotId);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public boolean isSim1CardPresent() {
        return isCardPresent(0);
    }

    public boolean isSim2CardPresent() {
        return isCardPresent(1);
    }

    /** A present card that the user has not switched off. */
    public boolean isSimEnabled(int slotId) {
        if (!isCardPresent(slotId)) {
            return false;
        }
        try {
            return HwTelephonyManagerF.getSubState(slotId) == SUB_STATE_ACTIVE;
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "isSimEnabled: no sub state");
            return false;
        }
    }

    public boolean isBothSimEnabled() {
        return isSimEnabled(0) && isSimEnabled(1);
    }

    public boolean atLeastOneSimEnabled() {
        return isSimEnabled(0) || isSimEnabled(1);
    }

    /** Dual SIM dual active: both SIMs can be in a call at once. */
    public boolean isMultiSimDsda() {
        return SystemPropertiesF.getBoolean("ro.config.hw_dsda", false);
    }

    public synchronized int getSubscriptionIdBasedOnSlot(int slotId) {
        if (slotId < 0 || slotId >= SLOT_COUNT) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        if (!isValidSubscriptionId(mSubIds[slotId])) {
            mSubIds[slotId] = getSubscriptionIdNonCache(slotId);
        }
        return mSubIds[slotId];
    }

    public int getSubscriptionIdNonCache(int slotId) {
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        return subIds == null || subIds.length == 0 ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : subIds[0];
    }

    public int getSlotidBasedOnSubscription(int subId) {
        return SubscriptionManagerF.getSlotId(subId);
    }

    /**
     * The name the user gave the SIM in the phone's settings, or "" (the display name a phone gives
     * every card by itself, the carrier's, is not one: the network's names come before it).
     */
    public String getSimCardName(int slotId) {
        SubscriptionInfo info = subscriptionInfo(slotId);
        return info == null || info.getDisplayName() == null
                || info.getDisplayNameSource() != SubscriptionManager.NAME_SOURCE_USER_INPUT
                ? "" : info.getDisplayName().toString();
    }

    private SubscriptionInfo subscriptionInfo(int slotId) {
        try {
            return mContext.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slotId);
        } catch (SecurityException e) {
            return null;
        }
    }

    private TelephonyManager telephonyForSlot(int slotId) {
        int subId = getSubscriptionIdBasedOnSlot(slotId);
        return isValidSubscriptionId(subId) ? telephony().createForSubscriptionId(subId) : telephony();
    }

    public boolean isCdma(int slotId) {
        return telephonyForSlot(slotId).getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    public boolean phoneIsOffhook(int slotId) {
        try {
            return telephonyForSlot(slotId).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isNetworkRoaming(int slotId) {
        return telephonyForSlot(slotId).isNetworkRoaming();
    }

    public String getImei(int slotId) {
        try {
            return telephony().getImei(slotId);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The SIM's own number as the phone keeps it for the subscription. */
    public String getSimNumberFromDb(int slotId) {
        SubscriptionInfo info = subscriptionInfo(slotId);
        return info == null ? null : info.getNumber();
    }

    public String getVoiceMailNumber(int slotId) {
        try {
            return telephonyForSlot(slotId).getVoiceMailNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Loads the SIM phone book's record sizes (kept by IIccPhoneBookAdapter). */
    public int[] getSimRecordsSize(int slotId) {
        return new IIccPhoneBookAdapter(slotId).getRecordsSize();
    }

    /** The SIM's preference file: "SimInfoFile" of slot 1 is "SimInfoFile1", of slot 0 "SimInfoFile". */
    public SharedPreferences getSharedPreferences(String name, int slotId) {
        return mContext.getSharedPreferences(slotId > 0 ? name + slotId : name, Context.MODE_PRIVATE);
    }

    public boolean isSatelliteModeOn() {
        return Settings.Global.getInt(mContext.getContentResolver(), "satellite_mode_enabled", 0) == 1;
    }

    /** The maker's simple mode (simpleuiMode 2): one call button, on the default SIM. */
    public boolean isExtremeSimplicityMode() {
        return new ConfigurationEx(mContext.getResources().getConfiguration()).getSimpleuiMode() == SIMPLEUI_MODE_SIMPLE;
    }

    /** The slot of the SIM the user chose for calls, else the default 4G slot. */
    public int getDefaultSimcard() {
        int slot = getSlotidBasedOnSubscription(SubscriptionManager.getDefaultVoiceSubscriptionId());
        return isValidSlotId(slot) ? slot : SimFactoryManager.getUserDefaultSubscription();
    }

    public int getDefaultSubscription() {
        int subId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        return isValidSubscriptionId(subId) ? subId : getSubscriptionIdBasedOnSlot(getDefaultSimcard());
    }

    /** Whether the maker's virtual SIM (a roaming service) occupies the slot. */
    public boolean isVirtualSimCard(int slotId) {
        return (slotId == 0 || slotId == 1) && HwTelephonyManagerF.isVirtualSimEnabled()
                && HwTelephonyManagerF.getVirtualSimOccupiedSubId() == slotId;
    }

    /** A slot occupied by the virtual SIM counts as switched off. */
    public synchronized void updateVirtualSimState() {
        updateSimState();
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (isVirtualSimCard(slot)) {
                mSimStates[slot] = TelephonyManager.SIM_STATE_ABSENT;
            }
        }
    }

    /** Whether a card is in the slot (an invalid slot asks about any slot). */
    public boolean hasIccCard(int slotId) {
        if (!isValidSlotId(slotId)) {
            return isCardPresent(0) || isCardPresent(1);
        }
        return isCardPresent(slotId);
    }

    /** Whether the SIM state of slot 1 means a usable card. */
    public boolean checkSim1CardPresentState(int simState) {
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /** Whether the SIM state of slot 2 means a usable card. */
    public boolean checkSim2CardPresentState(int simState) {
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The radio types of the two slots: 1 CDMA+CDMA, 2 CDMA+GSM, 3 GSM+CDMA, 4 GSM+GSM.
     */
    public int getSimCombination() {
        boolean firstCdma = isCdma(0);
        boolean secondCdma = isDualSim() && isCdma(1);
        if (firstCdma && secondCdma) {
            return 1;
        }
        if (firstCdma) {
            return 2;
        }
        return secondCdma ? 3 : 4;
    }

    /** The IMEI, or for a CDMA slot the MEID. */
    public String getDeviceId(int slotId) {
        return isCdma(slotId) ? getMeid(slotId) : getImei(slotId);
    }

    public String getMeid(int slotId) {
        try {
            return telephony().getMeid(slotId);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The pseudo ESN of a CDMA slot; the platform does not give it, so none. */
    public String getPesn(int slotId) {
        return null;
    }
}
