/*
 * Tracks, for up to two SIM slots, whether each card is present and enabled, and maps between
 * subscription ids and slot indexes for the dialer. A single instance is shared through
 * getInstance. init stores the context, checks READ_PHONE_STATE and detects multi-SIM mode, then
 * fills the cached flags through updateSimState. That method reads per-slot or device-wide SIM
 * state depending on mIsDualSim, then clears the enabled flag of any slot a virtual SIM occupies.
 * Instance queries such as isDualSim, isSimEnabled and getDefaultDialSimSlotId rely on that cached
 * state and the stored context, so init must run first, while the static helpers work without it.
 */
package com.hihonor.carcontact.dial.utils.phone;

import android.Manifest;
import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.telephony.TelephonyManagerUtils;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;
import com.hihonor.simstate.miscs.TelephonyManagerF;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class SimFactoryManager {
    /**
     * Created lazily by getInstance under the class lock; the context and SIM flags it holds are
     * shared by every caller.
     */
    private static SimFactoryManager sInstance;
    private static final boolean IS_SUPPORT_MULTI_SUB = SystemPropertiesEx.getBoolean(
            "persist.test.sub" + ".hihonordesign", false);
    /**
     * Read once at class load; getSimCombination maps this value to a combination code.
     */
    private static final String DSDS_MODE = SystemPropertiesEx.get("ro.config.dsds_mode");
    private static final boolean IS_MTK_PLATFORM = HwTelephonyManagerF.isMtkPlatform();
    /**
     * Both virtual SIM support flags are read once at class load; isVirtualSimEnable needs either
     * of them plus the runtime enabled check.
     */
    private static final boolean IS_SUPPORT_VIRTUAL_SIM = HwTelephonyManagerF.isPlatformSupportVirtualSim();
    private static final boolean IS_SUPPORT_REDTEA_VIRTUAL_SIM = HwTelephonyManagerF.isPlatformSupportVirtualSim(2);

    private Context mContext;
    /**
     * Set by init from the multi-SIM check; it switches SIM state, call state and subscription
     * lookups between per-slot and single-SIM calls.
     */
    private boolean mIsDualSim = false;
    /**
     * Present flags count PIN-required, PUK-required, network-locked and ready states as present.
     * Enabled flags require READY and, in multi-SIM mode, an active sub state, and are cleared for
     * a slot occupied by a virtual SIM.
     */
    private boolean mIsSimCard1Present;
    private boolean mIsSimCard2Present;
    private boolean mIsSimCard1Enabled;
    private boolean mIsSimCard2Enabled;

    private SimFactoryManager() {
    }

    /**
     * Get SimFactoryManager instance thread safety.
     *
     * @return SimFactoryManager instance
     */
    public static synchronized SimFactoryManager getInstance() {
        if (sInstance == null) {
            sInstance = new SimFactoryManager();
        }

        return sInstance;
    }

    /**
     * 根据订阅者获取插槽
     *
     * @param subId 订阅者
     * @return 订阅者所在的插槽
     */
    public static int getSlotIdBasedOnSubscription(int subId) {
        int slotId;
        // Only ids of 1 or more are resolved; for example subId 0 or -1 yields
        // INVALID_SIM_SLOT_INDEX without asking SubscriptionManagerEx.
        if (isValidSubscriptionId(subId)) {
            slotId = getSlotId(subId);
            LogUtils.i("SimFactoryManager ", "getSlotIdBasedOnSubscription: " + subId + " -> " + slotId);
        } else {
            slotId = SubscriptionManager.INVALID_SIM_SLOT_INDEX;
            LogUtils.w("SimFactoryManager ", "getSlotIdBasedOnSubscription: return DEFAULT_SUBSCRIPTION_ID");
        }

        return slotId;
    }

    /**
     * 根据订阅者获取插槽
     *
     * @param subId 订阅者
     * @return 订阅者所在的插槽
     */
    public static int getSlotId(int subId) {
        int slotId = SubscriptionManagerEx.getSlotIndex(subId);
        // Only slot 0 or 1 is accepted; a reported index such as 2 or -1 is replaced by
        // INVALID_SIM_SLOT_INDEX.
        if (isValidSlotId(slotId)) {
            return slotId;
        }
        LogUtils.w("SimFactoryManager ",
                "getSlotId is invalid, we use the defualt slotid." + "slotId=" + slotId);
        return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    /**
     * Reads the user-chosen outgoing phone account by looking the method up by name and invoking
     * it on the given manager. A result that is not a PhoneAccountHandle gives an empty Optional.
     * Any reflection failure is logged and, since the handle stays null, also ends as an empty
     * Optional.
     */
    private static Optional<PhoneAccountHandle> getUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager) {
        if (telecomManager == null) {
            return Optional.empty();
        }
        PhoneAccountHandle phoneAccountHandle = null;
        try {
            Method method = Class.forName("android.telecom.TelecomManager").getDeclaredMethod(
                    "getUserSelectedOutgoingPhoneAccount");
            Object result = method.invoke(telecomManager);
            if (result instanceof PhoneAccountHandle) {
                phoneAccountHandle = (PhoneAccountHandle) result;
            }
            if (phoneAccountHandle == null) {
                return Optional.empty();
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e("SimFactoryManager ", "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            LogUtils.e("SimFactoryManager ", "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException ne) {
            LogUtils.e("SimFactoryManager ", "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException be) {
            LogUtils.e("SimFactoryManager ", "InvocationTargetException when call reflect static method : ");
        }
        return Optional.ofNullable(phoneAccountHandle);
    }

    private static boolean isMultiCard(Context context) {
        boolean ret;
        try {
            // A missing extension API is treated as single-SIM, so init then refreshes only slot
            // 0.
            ret = TelephonyManagerF.isMultiSimEnabled(context);
        } catch (NoExtAPIException e) {
            ret = false;
            LogUtils.e("SimFactoryManager ", "isMultiCard NoExtAPIException");
        }

        return ret;
    }

    /**
     * 获取电话管理器
     *
     * @param context 上下文
     * @return 电话管理器
     */
    public static Optional<TelephonyManager> getTelephonyManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
        if (telephonyManager != null) {
            return Optional.ofNullable(telephonyManager);
        }
        return Optional.empty();
    }

    /**
     * 是否是双卡
     *
     * @return 是否是双卡
     */
    public boolean isDualSim() {
        // Both slots must be present and enabled; these are the cached flags from the last
        // updateSimState, not a live query.
        boolean isSim1Present = mIsSimCard1Present && mIsSimCard1Enabled;
        boolean isSim2Present = mIsSimCard2Present && mIsSimCard2Enabled;
        return isSim1Present && isSim2Present;
    }

    /**
     * 默认卡未设置
     *
     * @return 是否未设置默认卡
     */
    public boolean isDefaultSimNotSet() {
        // A default is only considered missing when two usable cards exist, so a device without
        // two usable cards never reports it as missing.
        boolean isDefaultSimNotSet = isDualSim() && getDefaultDialSimSlotId() == -1;
        return isDefaultSimNotSet;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        this.mContext = context;
        boolean permissionReadPhoneState = PermissionUtils.hasPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        // Without the permission the method returns before multi-SIM detection, leaving mIsDualSim
        // and the SIM flags as they were, which is false on a fresh instance.
        if (!permissionReadPhoneState) {
            LogUtils.w("SimFactoryManager ", "init-> not permission for read phone state..");
            return;
        }

        // The combination code is only logged here.
        int simCombination = getSimCombination();
        LogUtils.d("SimFactoryManager ", "simConbination = " + simCombination);

        mIsDualSim = isMultiCard(this.mContext);
        LogUtils.d("SimFactoryManager ", "init mIsDualSim = " + mIsDualSim);
        // Slot 1 is refreshed only in multi-SIM mode; each updateSimState call also recomputes
        // both enabled flags.
        if (!mIsDualSim) {
            updateSimState(0);
        } else {
            updateSimState(0);
            updateSimState(1);
        }
    }

    /**
     * 获取卡模式
     *
     * @return 2:CDMA+GSM 4:GSM+GSM -1:其他
     */
    public int getSimCombination() {
        String mode = DSDS_MODE;
        // cdma_gsm gives 2, umts_gsm gives 4, and any other value gives -1.
        if ("cdma_gsm".equals(mode)) {
            LogUtils.d("SimFactoryManager ", "Inside CDMA GSM combination");
            return 2;
        } else if ("umts_gsm".equals(mode)) {
            LogUtils.d("SimFactoryManager ", "Inside GSM GSM combination");
            return 4;
        } else {
            return -1;
        }
    }

    private int getSimState(int slotID) {
        int simStatus;
        // In single-SIM mode the slot argument is ignored and the device-wide SIM state is
        // returned.
        if (mIsDualSim) {
            simStatus = TelephonyManagerF.getSimState(mContext, slotID);
        } else {
            simStatus = TelephonyManagerF.getSimState(mContext);
        }
        LogUtils.i("SimFactoryManager ", "getSimState =" + simStatus + ",For slotId:" + slotID);
        return simStatus;
    }

    public boolean phoneIsOffhook(int subId) {
        boolean isOffhook = false;
        LogUtils.i("SimFactoryManager ", "phone.isOffhook() called");
        // In multi-SIM mode the argument goes to the per-subscription call-state query; otherwise
        // the single TelephonyManager is asked and subId is only logged.
        if (mIsDualSim) {
            int callState = TelephonyManagerF.getCallState(mContext, subId);
            if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                isOffhook = true;
            }
        } else {
            Optional<TelephonyManager> optionalTelephonyManager = getTelephonyManager(mContext);
            if (optionalTelephonyManager.isPresent()) {
                try {
                    TelephonyManager telephonyManager = optionalTelephonyManager.get();
                    isOffhook = TelephonyManagerF.isOffhook(telephonyManager);
                } catch (NoExtAPIException e) {
                    LogUtils.e("SimFactoryManager ", "phoneIsOffhook NoExtAPIException");
                }
            }
        }
        LogUtils.d("SimFactoryManager ", "phone.isOffhook() called:" + isOffhook + "for subscription:" + subId);
        return isOffhook;
    }

    /**
     * 获取默认订阅卡in slotId
     *
     * @param slotId 插槽
     * @return 默认订阅卡
     */
    public int getDefaultSubIdBaseInSlotIdF(int slotId) {
        int subscriptionId = -1;
        // Outside multi-SIM mode the lookup is skipped and -1 is returned; otherwise the first id
        // reported for the slot is used, or -1 when none is reported or the API is missing.
        if (mIsDualSim) {
            try {
                int[] subIds = SubscriptionManagerEx.getSubId(slotId);
                if (subIds != null && subIds.length > 0) {
                    subscriptionId = subIds[0];
                }
            } catch (NoExtAPIException e) {
                LogUtils.e("SimFactoryManager ",
                        "Unsupported exception thrown in getSubscriptionIdBasedOnSlot method hence " + "returning false");
            }
        }
        return subscriptionId;
    }

    /**
     * 根据插槽获取订阅卡
     *
     * @param slotId 插槽
     * @return 对应的订阅卡
     */
    public int getSubscriptionIdBasedOnSlot(int slotId) {
        int subscriptionId = -1;
        if (mIsDualSim) {
            // For example, slot 1 on a multi-SIM device resolves through
            // getDefaultSubIdBaseInSlotIdF, while slot 2 or -1 returns -1.
            if (isValidSlotId(slotId)) {
                subscriptionId = getDefaultSubIdBaseInSlotIdF(slotId);
                LogUtils.i("SimFactoryManager ", "getSubscriptionIdBasedOnSlot: " + slotId + " -> " + subscriptionId);
            } else {
                LogUtils.i("SimFactoryManager ", "getSubscriptionIdBasedOnSlot: return DEFAULT_SUBSCRIPTION_ID");
            }

        }
        return subscriptionId;
    }

    /**
     * 获取默认的拨号卡槽id
     *
     * @return 返回默认的拨号卡槽id
     */
    public int getDefaultDialSimSlotId() {
        // mContext is set only by init, so this must not be called before it.
        Object defaultPhoneService = mContext.getSystemService(Context.TELECOM_SERVICE);
        TelecomManager telecomManager = null;
        if (defaultPhoneService instanceof TelecomManager) {
            telecomManager = (TelecomManager) defaultPhoneService;
        }
        int slotId = -1;
        if (telecomManager != null) {
            Optional<PhoneAccountHandle> optionalHandle = getUserSelectedOutgoingPhoneAccount(telecomManager);
            // No user-selected account means no default is set, reported as -1, the value
            // isDefaultSimNotSet checks for.
            if (!optionalHandle.isPresent()) {
                return -1;
            }
            // The account's subscription id is converted to a slot; an id below 1 or a slot
            // outside 0..1 yields INVALID_SIM_SLOT_INDEX.
            int subId = HwTelephonyManager.getSubIdForPhoneAccount(
                    telecomManager.getPhoneAccount(optionalHandle.get()));
            slotId = getSlotIdBasedOnSubscription(subId);
        }
        LogUtils.i("SimFactoryManager ", "getDefaultDialSimSlotId, slotId = " + slotId);
        return slotId;
    }

    private void updateSimState(int simID) {
        // Only the present flag of the named slot is refreshed; any other id is just logged.
        if (simID == 0) {
            mIsSimCard1Present = checkSim1CardPresentState();
        } else if (simID == 1) {
            mIsSimCard2Present = checkSim2CardPresentState();
        } else {
            LogUtils.w("SimFactoryManager ",
                    "updateSimState-->subscription is not slot1 or slot2 subscription == " + simID);
        }
        // Both enabled flags are recomputed on every call, and the virtual SIM check must come
        // after them because it may clear one of them.
        mIsSimCard1Enabled = checkSimEnabledState(0);
        mIsSimCard2Enabled = checkSimEnabledState(1);
        updateVirtualSimState();
        LogUtils.i("SimFactoryManager ",
                "updateSimState,mIsSimCard1Present=" + mIsSimCard1Present + ",mIsSimCard1Enabled="
                        + mIsSimCard1Enabled + ",mIsSimCard2Present=" + mIsSimCard2Present + ",mIsSimCard2Enabled="
                        + mIsSimCard2Enabled);
    }

    /**
     * 是否有sim卡插入
     *
     * @return 是否有sim卡插入
     */
    public boolean isSimCard1Present() {
        return mIsSimCard1Present;
    }

    private boolean checkSim1CardPresentState() {
        int simStatus = getSimState(0);
        LogUtils.d("SimFactoryManager ", "checkSim1CardPresentState:" + simStatus);
        // A card counts as present when it is locked or ready, not only when ready.
        return (simStatus == TelephonyManager.SIM_STATE_PIN_REQUIRED) ||
                (simStatus == TelephonyManager.SIM_STATE_PUK_REQUIRED) ||
                (simStatus == TelephonyManager.SIM_STATE_NETWORK_LOCKED) ||
                (simStatus == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * 是否有sim2卡
     *
     * @return 是否有sim2卡插入
     */
    public boolean isSimCard2Present() {
        return mIsSimCard2Present;
    }

    private boolean checkSim2CardPresentState() {
        int simStatus = getSimState(1);
        LogUtils.d("SimFactoryManager ", "checkSim2CardPresentState = " + simStatus);
        boolean isPresent = (simStatus == TelephonyManager.SIM_STATE_PIN_REQUIRED) ||
                (simStatus == TelephonyManager.SIM_STATE_PUK_REQUIRED) ||
                (simStatus == TelephonyManager.SIM_STATE_NETWORK_LOCKED) ||
                (simStatus == TelephonyManager.SIM_STATE_READY);
        // Slot 2 is never reported present on a single-SIM device, even if the device-wide state
        // is ready, because getSimState ignores the slot there.
        return isPresent && mIsDualSim;
    }

    /**
     * 根据插槽获取是否开启
     *
     * @param simId 插槽
     * @return 是否开启
     */
    public boolean isSimEnabled(int simId) {
        // Reads the cached flags; any slot other than 0 or 1 is reported as not enabled.
        switch (simId) {
            case 0:
                return mIsSimCard1Enabled;
            case 1:
                return mIsSimCard2Enabled;
            default:
                return false;
        }
    }

    private boolean checkSimEnabledState(int slotId) {
        // Multi-SIM mode needs both READY state and an active sub state for the slot. Single-SIM
        // mode checks only the device-wide READY state, so both slots get the same answer there.
        if (mIsDualSim) {
            int simStatus = getSimState(slotId);
            boolean isActive = isSimActive(slotId);
            return (simStatus == TelephonyManager.SIM_STATE_READY) && isActive;
        } else {
            TelephonyManager mTelephonyManager = TelephonyManagerUtils.getTelephonyManager(mContext);
            if (mTelephonyManager != null) {
                int simStatus = mTelephonyManager.getSimState();
                return simStatus == TelephonyManager.SIM_STATE_READY;
            } else {
                return false;
            }
        }
    }

    private boolean isSimActive(int slotId) {
        // A sub state of 1 counts as active.
        return HwTelephonyManagerWrapper.getDefault().getSubState(slotId) == 1;
    }

    /**
     * 更新被虚拟卡占用的卡槽的开启状态
     */
    public void updateVirtualSimState() {
        // Without virtual SIM support and enablement, the enabled flags stay as computed.
        if (!isVirtualSimEnable()) {
            HwLog.d("SimFactoryManager ", false, "updateVirtualSimState : Current device is not mtk platform.");
            return;
        }

        int virtualSubId = HwTelephonyManagerF.getVirtualSimOccupiedSubId();
        // The returned id is treated as a slot index: 0 clears the first card's enabled flag, 1
        // the second's, and any other value means no virtual card.
        if (virtualSubId == 0) {
            mIsSimCard1Enabled = false;
            HwLog.i("SimFactoryManager ", false, "Sim card 1 is occupied by virtual card.");
        } else if (virtualSubId == 1) {
            mIsSimCard2Enabled = false;
            HwLog.i("SimFactoryManager ", false, "Sim card 2 is occupied by virtual card.");
        } else {
            HwLog.d("SimFactoryManager ", false, "No virtual card is attached.");
        }

    }

    /**
     * 根据订阅者id判断是否是虚拟卡
     *
     * @param subscriptionId 订阅者
     * @return 判断是否是虚拟卡
     */
    public static boolean isVirtualSimCard(int subscriptionId) {
        // Only ids 0 and 1 can match; others return false before any platform query.
        if (subscriptionId != 0 && subscriptionId != 1) {
            return false;
        }

        if (!isVirtualSimEnable()) {
            HwLog.d("SimFactoryManager ", false, "isVirtualSimCard : Current device is not MTK platform.");
            return false;
        }

        int virtualSubId = HwTelephonyManagerF.getVirtualSimOccupiedSubId();
        // True only when the id equals the slot reported as occupied by a virtual SIM.
        return subscriptionId == (virtualSubId) && (virtualSubId == 0 || virtualSubId == 1);
    }

    public static boolean isVirtualSimEnable() {
        // Support must come from either platform flag, and virtual SIM must also be enabled at
        // runtime.
        return (IS_SUPPORT_VIRTUAL_SIM || IS_SUPPORT_REDTEA_VIRTUAL_SIM) &&
                HwTelephonyManagerF.isVirtualSimEnabled();
    }

    private static boolean isValidSlotId(int slotId) {
        // Accepts exactly 0 and 1.
        return slotId > -1 && slotId <= 1;
    }

    private static boolean isValidSubscriptionId(int subscriptionId) {
        // Ids of 0 and below count as invalid.
        return subscriptionId >= 1;
    }
}
