/*
 * Caches carrier-config strings that choose the VoLTE, VoWiFi and VoNR icon types for two SIM
 * slots, and maps a chosen type to a drawable resource. Values reach the static fields in three
 * ways: a synchronous load of both slots through initImsConfigValue, a background reload of one
 * slot when a card-switch intent arrives, or a lazy reload inside the dialer getters when a cached
 * value is empty. Every read goes through getStringFromCarrierConfig, which resolves the slot to a
 * subscription id and falls back to a default. Registered listeners hear only about the background
 * reload, once it finishes on the main thread.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.android.contacts.hap.CommonUtilMethods;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.android.contacts.hwsdk.ResourceUtilsF;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.simstate.SimStateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class ContactImsConfig {

    /**
     * Dialpad fragment UI customization value change listener definition.
     * Refresh related data when value is changed.
     */
    public interface ImsConfigChangeListener {
        void onImsConfigChange();
    }

    /**
     * Carrier-config keys; each one fills one field per slot, and the three dialer keys are also
     * reread by the lazy getters.
     */
    static final String KEY_CARRIER_VOLTE_CALLLOG_ICON_TYPE = "carrier_volte_calllog_icon_type";

    static final String KEY_CARRIER_VOWIFI_CALLLOG_ICON_TYPE = "carrier_vowifi_calllog_icon_type";

    static final String KEY_CARRIER_VOLTE_DIAL_ICON_TYPE = "carrier_volte_dialer_icon_type";

    static final String KEY_CARRIER_VOWIFI_DIAL_ICON_TYPE = "carrier_vowifi_dialer_icon_type";

    static final String KEY_CARRIER_VONR_ICON_TYPE = "carrier_vonr_icon_type";
    private static final String TAG = "ContactImsConfig";

    /**
     * Fallback for eager loads and for unknown slots; an empty cached value is what makes the
     * dialer getters reload later.
     */
    private static String sDefaultImsValue = "";

    /**
     * Fields ending in Sub1 hold slot 0 and those ending in Sub2 hold slot 1; all start empty
     * until a load runs.
     */
    private static String sCalllogVolteConfigSub1 = "";

    private static String sCalllogVolteConfigSub2 = "";

    private static String sCalllogVowifiConfigSub1 = "";

    private static String sCalllogVowifiConfigSub2 = "";

    private static String sDialerVolteConfigSub1 = "";

    private static String sDialerVolteConfigSub2 = "";

    private static String sDialerVowifiConfigSub1 = "";

    private static String sDialerVowifiConfigSub2 = "";

    private static String sDialerVoNRConfigSub1 = "";

    private static String sDialerVoNRConfigSub2 = "";

    /**
     * Listeners called after a background reload; the synchronized static methods guard the list
     * with the class lock.
     */
    private static ArrayList<ImsConfigChangeListener> sCarrierConfigChangeValueListenerArrayList =
            new ArrayList<>();

    /**
     * Loads the volte&vowifi config of one SIM slot in the background and notifies listeners.
     */
    public static class LoadVolteVowifiConfig extends AsyncTask<Void, Void, String> {
        private int mSlotId;

        /**
         * Held weakly so a pending task does not keep the caller's context alive; it is checked
         * once before loading.
         */
        private WeakReference<Context> mContextRefe;

        public LoadVolteVowifiConfig(Context context, int slotId) {
            mSlotId = slotId;
            mContextRefe = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // With the context gone nothing is loaded, yet onPostExecute still runs and listeners
            // are still notified.
            if (mContextRefe.get() == null) {
                HwLog.w(TAG, "DialpadFeature context has been released!");
                return sDefaultImsValue;
            }
            switch (mSlotId) {
                case 0:
                    initVolteVowifiConfigSub1(mContextRefe.get(), mSlotId);
                    break;
                case 1:
                    initVolteVowifiConfigSub2(mContextRefe.get(), mSlotId);
                    break;
                // Any other slot, such as the -1 that switchCardLoadCarrierConfigValue uses when
                // the intent lacks the extra, loads nothing but still leads to a notification.
                default:
                    HwLog.i(TAG, "No sim card to load dialpadFeature volte&vowifi config.");
                    break;
            }
            // The result carries no data; the loaded values live in the static fields.
            return sDefaultImsValue;
        }

        @Override
        protected void onPostExecute(String empty) {
            super.onPostExecute(empty);
            HwLog.d(TAG, "Ims dialpadFeature config has changed to refresh related data.");
            notifyCarrierConfigValueChange();
        }
    }

    /**
     * Get volte&vowifi icon resource from customization.
     *
     * @param iconKind 0 : Phone call icon. 1 : Phone call slot2 icon. 2 : Dial button icon.
     */
    public static int getDialerCustomVolteVowifiIconRes(
            Context context, int dialpadFeature, String volteVowifiIcon, int iconKind) {
        // An empty type, or the IMS placeholder that the lazy getters store when a key is missing,
        // keeps the caller's default resource.
        if (context == null
                || TextUtils.isEmpty(volteVowifiIcon)
                || "IMS".equals(volteVowifiIcon)) {
            return dialpadFeature;
        }
        StringBuilder volteVowifi = new StringBuilder();
        // Example: type VoLTE with iconKind 2 gives dial_single_button_volte_back, and with
        // iconKind 0 gives ic_contact_call_1_volte_dial_selector. Locale.ENGLISH keeps the
        // lowercased name independent of the device locale.
        switch(iconKind) {
            case 0:
                volteVowifi.append("ic_contact_call_1_").append(volteVowifiIcon.toLowerCase(
                        Locale.ENGLISH)).append("_dial_selector");
                break;
            case 1:
                volteVowifi.append("ic_contact_call_2_").append(volteVowifiIcon.toLowerCase(
                        Locale.ENGLISH)).append("_dial_selector");
                break;
            case 2:
                volteVowifi.append("dial_single_button_").append(volteVowifiIcon.toLowerCase(
                        Locale.ENGLISH)).append("_back");
                break;
            // An unknown iconKind leaves the name empty, so the lookup runs with an empty string.
            default:
                HwLog.i(TAG, "Parse dialer volte&vowifi failed, dialpadFeature custIconRes = "
                        + dialpadFeature);
                break;
        }
        int dialpadFeatureRes = ResourceUtilsF.getInternalDrawable(context.getResources(),
                volteVowifi.toString());
        HwLog.i(TAG, "getDialerCustomVolteVowifiIconRes dialpadFeature custIconRes = "
                + dialpadFeatureRes);
        // A zero result means no drawable matched, so the caller's default resource is returned
        // instead.
        return dialpadFeatureRes == 0 ? dialpadFeature : dialpadFeatureRes;
    }

    /**
     * Init SIM1 carrier volte & vowifi config values from the carrier config.
     */
    private static synchronized void initVolteVowifiConfigSub1(Context context, int slotId) {
        // Static synchronized, so it holds the class lock and excludes the other slot's load and
        // listener add, remove and notify while it runs. The default here is empty, so a missing
        // key leaves the field empty and the dialer getters later reload it with IMS as the
        // default.
        HwLog.i(TAG, "initVolteVowifiConfig dialpadFeature slotId=" + slotId);
        sCalllogVolteConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOLTE_CALLLOG_ICON_TYPE, slotId, sDefaultImsValue);
        sCalllogVowifiConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOWIFI_CALLLOG_ICON_TYPE, slotId, sDefaultImsValue);
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOLTE_DIAL_ICON_TYPE, slotId, sDefaultImsValue);
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOWIFI_DIAL_ICON_TYPE, slotId, sDefaultImsValue);
        sDialerVoNRConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VONR_ICON_TYPE, slotId, sDefaultImsValue);
    }

    /**
     * Init SIM2 volte&vowifi config values from the carrier config.
     */
    private static synchronized void initVolteVowifiConfigSub2(Context context, int slotId) {
        // Same steps as the slot 0 loader, but it writes the Sub2 fields under the same class
        // lock.
        HwLog.i(TAG, "initVolteVowifiConfig dialpadFeature slotId=" + slotId);
        sCalllogVolteConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOLTE_CALLLOG_ICON_TYPE, slotId, sDefaultImsValue);
        sCalllogVowifiConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOWIFI_CALLLOG_ICON_TYPE, slotId, sDefaultImsValue);
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOLTE_DIAL_ICON_TYPE, slotId, sDefaultImsValue);
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOWIFI_DIAL_ICON_TYPE, slotId, sDefaultImsValue);
        sDialerVoNRConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VONR_ICON_TYPE, slotId, sDefaultImsValue);

    }

    /**
     * get volte or VoNR icon type for changing dial button icon
     * @param context context
     * @param slotId sim slot id
     * @param isNr is active dialer registered for nr
     * @return icon type value
     */
    public static String getDialerVolteConfig(Context context, int slotId, boolean isNr) {
        // An empty cached value (never loaded, or loaded eagerly with a missing key) reloads all
        // three dialer fields of that slot with IMS as the default. Example: slot 0, isNr true,
        // key absent: the field becomes IMS, which is non-empty, so later calls return it without
        // another carrier-config read.
        switch(slotId) {
            case 0:
                // isNr selects the VoNR type instead of the VoLTE type; the same reload fills
                // both.
                if (isNr) {
                    if (TextUtils.isEmpty(sDialerVoNRConfigSub1)
                        && !"IMS".equals(sDialerVoNRConfigSub1)) {
                        getDialerVolteVowifiConfigSub1(context, 0);
                    }
                    return sDialerVoNRConfigSub1;
                }
                if (TextUtils.isEmpty(sDialerVolteConfigSub1)
                    && !"IMS".equals(sDialerVolteConfigSub1)) {
                    getDialerVolteVowifiConfigSub1(context, 0);
                }
                return sDialerVolteConfigSub1;
            case 1:
                if (isNr) {
                    if (TextUtils.isEmpty(sDialerVoNRConfigSub2)
                        && !"IMS".equals(sDialerVoNRConfigSub2)) {
                        getDialerVolteVowifiConfigSub2(context, 1);
                    }
                    return sDialerVoNRConfigSub2;
                }
                if (TextUtils.isEmpty(sDialerVolteConfigSub2)
                    && !"IMS".equals(sDialerVolteConfigSub2)) {
                    getDialerVolteVowifiConfigSub2(context, 1);
                }
                return sDialerVolteConfigSub2;
            // Slots other than 0 and 1 get the empty default with no lookup.
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * Get vowifi icon type for refreshing dialer UI.
     */
    public static String getDialerVowifiConfig(Context context, int slotId) {
        // Uses the same lazy reload rule as getDialerVolteConfig, reading the VoWiFi dialer field.
        switch(slotId) {
            case 0:
                if (TextUtils.isEmpty(sDialerVowifiConfigSub1)
                        && !"IMS".equals(sDialerVowifiConfigSub1)) {
                    getDialerVolteVowifiConfigSub1(context, 0);
                }
                return sDialerVowifiConfigSub1;
            case 1:
                if (TextUtils.isEmpty(sDialerVowifiConfigSub2)
                        && !"IMS".equals(sDialerVowifiConfigSub2)) {
                    getDialerVolteVowifiConfigSub2(context, 1);
                }
                return sDialerVowifiConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * Get SIM1 volte&vowifi icon type for refreshing dialer UI.
     */
    private static void getDialerVolteVowifiConfigSub1(Context context, int slotId) {
        // Rewrites the dialer VoLTE, VoWiFi and VoNR fields of slot 0 together, even when only one
        // was empty, so one reload fills the cache read by the other getter.
        HwLog.i(TAG, "getDialerVolteVowifiConfigSub1 dialpadFeature slotId=" + slotId);
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context, KEY_CARRIER_VOLTE_DIAL_ICON_TYPE,
                slotId, "IMS");
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOWIFI_DIAL_ICON_TYPE, slotId, "IMS");
        sDialerVoNRConfigSub1 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VONR_ICON_TYPE, slotId, "IMS");
    }

    /**
     * Get SIM2 volte&vowifi icon type for refreshing dialer UI.
     */
    private static void getDialerVolteVowifiConfigSub2(Context context, int slotId) {
        // Same reload as for slot 0, but it writes the Sub2 fields.
        HwLog.i(TAG, "getDialerVolteVowifiConfigSub2 dialpadFeature slotId=" + slotId);
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context, KEY_CARRIER_VOLTE_DIAL_ICON_TYPE,
                slotId, "IMS");
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VOWIFI_DIAL_ICON_TYPE, slotId, "IMS");
        sDialerVoNRConfigSub2 = getStringFromCarrierConfig(context,
                KEY_CARRIER_VONR_ICON_TYPE, slotId, "IMS");
    }

    /**
     * Looks up the subscription id for the slot, fetches that subscription's carrier config and
     * reads strArg as a string. A null bundle, a missing key or a key mapped to null returns
     * strResult without logging; getString also falls back to strResult when the stored value is
     * not a string.
     */
    private static String getStringFromCarrierConfig(Context context, String strArg, int slotId,
            String strResult) {
        BaseBundle carrierConfig = CommonUtilMethods.getCarrierConfig(context,
                SimStateManager.getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (carrierConfig == null || carrierConfig.get(strArg) == null) {
            return strResult;
        }
        String config = carrierConfig.getString(strArg, strResult);
        HwLog.i(TAG, false,
                "getStringFromCarrierConfig dialpadFeature imsConfigValue=" + config);
        return config;
    }

    /**
     * Reload the carrier config values of the slot given in the intent.
     */
    public static void switchCardLoadCarrierConfigValue(Context context, Intent intent) {
        if (intent == null || context == null) {
            HwLog.w(TAG, "dialpadFeature switchCardLoadCarrierConfigValue error");
            return;
        }
        // The slot comes from the intent's phone extra and is -1 when the extra is absent.
        int slotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);
        HwLog.i(TAG, false, "dialpadFeature switchCardLoadCarrierConfigValue slotId=" + slotId);
        // Runs on the shared thread pool so the carrier-config reads stay off the caller's thread;
        // listeners are notified when it completes.
        new LoadVolteVowifiConfig(context, slotId)
                .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Init all the ims config values of both SIM slots.
     */
    public static void initImsConfigValue(Context context) {
        if (context == null) {
            return;
        }
        HwLog.i(TAG, false, "Initialize dialpadfeature ims config value");
        // Loads slot 0 and then slot 1 on the calling thread and notifies no listeners; the empty
        // default leaves missing keys to the lazy getters.
        ContactImsConfig.initVolteVowifiConfigSub1(context, 0);
        ContactImsConfig.initVolteVowifiConfigSub2(context, 1);
    }

    /**
     * Add a dialpadFeature config value change observer to observe values when changed.
     */
    public static synchronized void addCarrierConfigValueChangeListener(
            ImsConfigChangeListener changeListener) {
        // Null is ignored; a listener added twice is kept twice and then notified twice.
        if (changeListener != null) {
            sCarrierConfigChangeValueListenerArrayList.add(changeListener);
        }
    }

    /**
     * Remove a dialpadFeature config value change observer.
     */
    public static synchronized void removeCarrierConfigValueChangeListener(
            ImsConfigChangeListener changeListener) {
        // Removes only the first matching entry, so a listener added twice needs two removals; an
        // unknown listener is ignored.
        sCarrierConfigChangeValueListenerArrayList.remove(changeListener);
    }

    /**
     * Notify all listeners dialpadFeature value has changed.
     */
    private static synchronized void notifyCarrierConfigValueChange() {
        // Calls listeners in registration order while holding the class lock. The list is iterated
        // directly, so a callback must not add or remove listeners, or ArrayList throws
        // ConcurrentModificationException.
        for (ImsConfigChangeListener changeListener : sCarrierConfigChangeValueListenerArrayList) {
            changeListener.onImsConfigChange();
        }
    }
}
