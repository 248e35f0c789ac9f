package com.android.contacts.hap.sim;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.util.HwLog;
import com.hihonor.android.provider.IccProviderUtilsEx;
import com.hihonor.simstate.SimStateManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contacts app's view of the SIM cards: their states (from SimStateManager), their accounts
 * and phone books, and the listeners told when a SIM changes.
 */
public final class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";
    private static final String SIM_ACCOUNT_TYPE = "com.android.hihonor.sim";
    private static final String SECOND_SIM_ACCOUNT_TYPE = "com.android.hihonor.secondsim";
    private static final String DEFAULT_PROVIDER_URI = "content://icc/adn";
    private static final List<SimStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private SimFactoryManager() {
    }

    private static Context context() {
        return ContactsApplication.getContext();
    }

    private static SimStateManager manager() {
        return SimStateManager.getInstance(context());
    }

    public static void addSimStateListener(SimStateListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeSimStateListener(SimStateListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Tells the listeners and the app's screens that the slot's SIM changed.
     */
    public static void notifySimStateChanged(int slotId) {
        for (SimStateListener listener : LISTENERS) {
            listener.simStateChanged(slotId);
        }
        manager().notifySimStateChanged(slotId);
    }

    public static boolean isDualSim() {
        return manager().isDualSim();
    }

    public static boolean isValidSlotId(int slotId) {
        return manager().isValidSlotId(slotId);
    }

    public static int getSimState(int slotId) {
        return manager().getSimState(slotId);
    }

    public static boolean isSim1CardPresent() {
        return manager().isSim1CardPresent();
    }

    public static boolean isSim2CardPresent() {
        return manager().isSim2CardPresent();
    }

    public static boolean isSimEnabled(int slotId) {
        return manager().isSimEnabled(slotId);
    }

    public static boolean isBothSimEnabled() {
        return manager().isBothSimEnabled();
    }

    /**
     * No SIM is switched on.
     */
    public static boolean isSimDisable() {
        return !manager().atLeastOneSimEnabled();
    }

    /**
     * The SIM's phone book can be read once the card is ready.
     */
    public static boolean isSimLoadingFinished(int slotId) {
        return manager().getSimState(slotId) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The SIM of the slot is in a call.
     */
    public static boolean phoneIsOffhook(int slotId) {
        return manager().phoneIsOffhook(slotId);
    }

    public static boolean isExtremeSimplicityMode() {
        return manager().isExtremeSimplicityMode();
    }

    public static int getSimCombination() {
        return manager().getSimCombination();
    }

    public static int getSubscriptionIdBasedOnSlot(int slotId) {
        return manager().getSubscriptionIdBasedOnSlot(slotId);
    }

    public static int getDefaultSimcard() {
        return manager().getDefaultSimcard();
    }

    public static int getUserDefaultSubscription() {
        return com.hihonor.simstate.SimFactoryManager.getUserDefaultSubscription();
    }

    public static boolean isVirtualSimOccupiedSubId1() {
        return manager().isVirtualSimCard(0);
    }

    public static boolean isVirtualSimOccupiedSubId2() {
        return manager().isVirtualSimCard(1);
    }

    public static SharedPreferences getSharedPreferences(String name, int slotId) {
        return manager().getSharedPreferences(name, slotId);
    }

    public static String getSimCardDisplayLabel(int slotId) {
        return com.hihonor.simstate.SimFactoryManager.getSimCardDisplayLabel(context(), slotId);
    }

    public static String getSimCardDisplayLabel(String accountType) {
        return getSimCardDisplayLabel(getSlotIdBasedOnAccountType(accountType));
    }

    /**
     * Slot 0 for the first SIM's account, 1 for the second's, -1 for any other account.
     */
    public static int getSlotIdBasedOnAccountType(String accountType) {
        if (SIM_ACCOUNT_TYPE.equals(accountType)) {
            return 0;
        }
        return SECOND_SIM_ACCOUNT_TYPE.equals(accountType) ? 1 : -1;
    }

    /**
     * The objects that serve the slot's SIM, null for a slot the phone lacks.
     */
    public static SimFactory getSimFactory(int slotId) {
        return isValidSlotId(slotId) ? new SimFactory(context(), slotId) : null;
    }

    /**
     * The SIM phone book of the slot; on a dual-SIM phone the provider tells the cards apart by
     * their subscription.
     */
    public static Uri getProviderUri(int slotId) {
        String uri = IccProviderUtilsEx.getSimProviderUri().get(slotId);
        if (uri == null && isDualSim()) {
            uri = DEFAULT_PROVIDER_URI + "/subId/" + getSubscriptionIdBasedOnSlot(slotId);
        }
        return Uri.parse(uri != null ? uri : DEFAULT_PROVIDER_URI);
    }

    /**
     * The card's ICCID, null when the app may not read it.
     */
    public static String getCardIccid(Context context, int slotId) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        try {
            return tm == null ? null
                    : tm.createForSubscriptionId(getSubscriptionIdBasedOnSlot(slotId)).getSimSerialNumber();
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "getCardIccid: no permission");
            return null;
        }
    }

    /**
     * Removes the contacts of the slot's SIM account from the phone; true when the delete ran.
     */
    public static boolean removeSimAccount(Context context, int slotId) {
        String accountType = slotId == 1 ? SECOND_SIM_ACCOUNT_TYPE : SIM_ACCOUNT_TYPE;
        Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(uri, ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[] {accountType});
            return true;
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "removeSimAccount failed");
            return false;
        }
    }
}
