/*
 * Caches, per SIM slot, carrier-config strings that pick which VoLTE, VoWiFi and VoNR icon style
 * the dialer and call log show, for slots 0 and 1 only. initImsConfigValue fills both slot caches
 * on the calling thread. switchCardLoadCarrierConfigValue reloads one slot on a thread pool
 * through LoadVolteVowifiConfig, which then notifies the registered listeners on the main thread.
 * Call-log getters read the cached fields by slot index, and the loaders and listener methods
 * share the class lock.
 */
package com.android.contacts.ims;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.ResourceUtilsF;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/*
ImsConfig
*/
public class ContactImsConfig {

    /**
     * Fallback used when a slot is not 0 or 1, when carrier config has no value for a key, and as
     * the task's dummy result.
     */
    private static String sDefaultImsValue = "";

    //Cache sub1 volte vowifi icon type
    private static String sDialerVolteConfigSub1 = "";
    private static String sDialerVowifiConfigSub1 = "";
    private static String sCalllogVolteConfigSub1 = "";
    private static String sCalllogVowifiConfigSub1 = "";
    private static String sCalllogVonrConfigSub1 = "";

    //Cache sub2 volte vowifi icon type
    private static String sDialerVolteConfigSub2 = "";
    private static String sDialerVowifiConfigSub2 = "";
    private static String sCalllogVolteConfigSub2 = "";
    private static String sCalllogVowifiConfigSub2 = "";
    private static String sCalllogVonrConfigSub2 = "";

    /**
     * Ims config changes listener.
     */
    public interface ImsConfigChangeListener {
        void onImsConfigChange();
    }

    /**
     * Builds the drawable name from the lowercased type, e.g. "VOLTE_DL" looks up
     * "ic_contacts_calllog_volte_dl". A resource id of 0 means no such drawable, so defaultValue
     * is returned, as it also is for a null context or an empty type. Locale.ENGLISH keeps the
     * lowercasing the same whatever the device locale.
     */
    public static int getCalllogCustomVolteVowifiIconRes(Context context, int defaultValue, String imsType) {
        if (context != null && !TextUtils.isEmpty(imsType)) {
            String imsTypeLower = imsType.toLowerCase(Locale.ENGLISH);
            int custIconRes = ResourceUtilsF.getInternalDrawable(context.getResources(), "ic_contacts_calllog_" + imsTypeLower);
            HwLog.i("ContactImsConfig", "getCalllogCustomVolteVowifiIconRes custIconRes = " + custIconRes);
            return custIconRes == 0 ? defaultValue : custIconRes;
        }
        return defaultValue;
    }

    /**
     * Guarded by the class lock through the synchronized add, remove and notify methods. Adding is
     * not deduplicated, so a listener added twice is called twice per change.
     */
    private static ArrayList<ImsConfigChangeListener> sCarrierConfigChangeValueListenerArrayList
            = new ArrayList<>();

    /**
     * Reads the five icon-type keys for the slot into the sub-1 fields while holding the class
     * lock, so it cannot interleave with a sub-2 reload or a notification. The VoNR key has no
     * calllog or dialer variant, unlike the other four.
     */
    private synchronized static void initVolteVowifiConfigSub1(Context context, int slotId) {
        HwLog.i("ContactImsConfig", "initVolteVowifiConfig slotId=" + slotId);
        sCalllogVolteConfigSub1 = getStringFromCarrierConfig(
                context, "carrier_volte_calllog_icon_type",
                slotId, sDefaultImsValue);
        sCalllogVowifiConfigSub1 = getStringFromCarrierConfig(
                context, "carrier_vowifi_calllog_icon_type",
                slotId, sDefaultImsValue);
        sCalllogVonrConfigSub1 = getStringFromCarrierConfig(
                context, "carrier_vonr_icon_type",
                slotId, sDefaultImsValue);
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(
                context, "carrier_volte_dialer_icon_type",
                slotId, sDefaultImsValue);
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(
                context, "carrier_vowifi_dialer_icon_type",
                slotId, sDefaultImsValue);
    }

    /**
     * Same loading as for sub 1, but into the sub-2 fields. The slotId argument is what is looked
     * up; callers pass 1.
     */
    private synchronized static void initVolteVowifiConfigSub2(Context context, int slotId) {
        HwLog.i("ContactImsConfig", "initVolteVowifiConfig slotId=" + slotId);
        sCalllogVolteConfigSub2 = getStringFromCarrierConfig(
                context, "carrier_volte_calllog_icon_type",
                slotId, sDefaultImsValue);
        sCalllogVowifiConfigSub2 = getStringFromCarrierConfig(
                context, "carrier_vowifi_calllog_icon_type",
                slotId, sDefaultImsValue);
        sCalllogVonrConfigSub2 = getStringFromCarrierConfig(
                context, "carrier_vonr_icon_type",
                slotId, sDefaultImsValue);
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(
                context, "carrier_volte_dialer_icon_type",
                slotId, sDefaultImsValue);
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(
                context, "carrier_vowifi_dialer_icon_type",
                slotId, sDefaultImsValue);
    }

    /**
     * For video calls, a value ending in "VOLTE_DL" is swapped for "vilte_dl", e.g. "CT_VOLTE_DL"
     * gives "vilte_dl" while "VOLTE" is returned unchanged. Voice calls always get the cached
     * value as stored.
     */
    public static String getCalllogVolteConfig(int slotId, boolean isVilte) {
        switch (slotId) {
            case 0:
                if (!isVilte) {
                    return sCalllogVolteConfigSub1;
                }
                return sCalllogVolteConfigSub1 != null && sCalllogVolteConfigSub1.endsWith("VOLTE_DL")
                        ? "vilte_dl" :
                        sCalllogVolteConfigSub1;
            case 1:
                if (!isVilte) {
                    return sCalllogVolteConfigSub2;
                }
                return sCalllogVolteConfigSub2 != null && sCalllogVolteConfigSub2.endsWith("VOLTE_DL") ?
                        "vilte_dl" :
                        sCalllogVolteConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * Returns the cached VoWiFi call-log icon type for slot 0 or 1, else the empty default.
     */
    public static String getCalllogVowifiConfig(int slotId) {
        switch (slotId) {
            case 0:
                return sCalllogVowifiConfigSub1;
            case 1:
                return sCalllogVowifiConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * Returns the cached VoNR icon type for slot 0 or 1, else the empty default.
     */
    public static String getCalllogVonrConfig(int slotId) {
        switch (slotId) {
            case 0:
                return sCalllogVonrConfigSub1;
            case 1:
                return sCalllogVonrConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * Maps the slot to its subscription id and fetches that subscription's carrier bundle. The
     * get(key) check makes a missing or null-valued key fall back to defaultValue.
     * BaseBundle.getString also yields defaultValue when the stored value is not a String.
     */
    private static String getStringFromCarrierConfig(Context context, String key, int slotId, String defaultValue) {
        BaseBundle carrierConfig = CommonUtilMethods.getCarrierConfig(context,
                SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId));
        if (carrierConfig != null && carrierConfig.get(key) != null) {
            String imsValue = carrierConfig.getString(key, defaultValue);
            HwLog.i("ContactImsConfig", false, "getStringFromCarrierConfig imsValue=" + imsValue);
            return imsValue;
        }
        return defaultValue;
    }

    /**
     * Load volte & vowifi config in asynchronous task.
     */
    public static class LoadVolteVowifiConfig extends AsyncTask<Void, Void, String> {
        private int mSlotId;
        /**
         * Weak, so a queued task does not keep an Activity context alive.
         */
        private WeakReference<Context> mContextRefe;

        public LoadVolteVowifiConfig(Context context, int slotId) {
            mSlotId = slotId;
            mContextRefe = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // When the context is already gone nothing is reloaded, yet onPostExecute still runs
            // and notifies listeners.
            if (mContextRefe.get() == null) {
                HwLog.w("ContactImsConfig", "Context has been released!");
                return sDefaultImsValue;
            }
            // Any slot other than 0 or 1, including the -1 used when the intent has no slot extra,
            // loads nothing.
            switch (mSlotId) {
                case 0:
                    initVolteVowifiConfigSub1(mContextRefe.get(), mSlotId);
                    break;
                case 1:
                    initVolteVowifiConfigSub2(mContextRefe.get(), mSlotId);
                    break;
                default:
                    HwLog.i("ContactImsConfig", "No sim card to load volte&vowifi config.");
                    break;
            }
            // The result only reaches onPostExecute, which ignores it.
            return sDefaultImsValue;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            HwLog.d("ContactImsConfig", "Ims config has changed to refresh related data.");
            // Runs on the main thread after every completed load, including loads that changed
            // nothing, so listeners may refresh without a real change.
            notifyCarrierConfigValueChange();
        }
    }

    public static void switchCardLoadCarrierConfigValue(Context context,
                                                        Intent intent) {
        if (intent == null || context == null) {
            HwLog.w("ContactImsConfig", "switchCardLoadCarrierConfigValue error");
            return;
        }
        // A missing "phone" extra gives -1, which the task treats as no SIM.
        int slotId = SafetyIntentHelper.getIntExtra(intent,"phone", -1);
        HwLog.i("ContactImsConfig", false, "switchCardLoadCarrierConfigValue slotId=" + slotId);
        LoadVolteVowifiConfig loadConfigTask = new LoadVolteVowifiConfig(context, slotId);
        // Running on a pool lets reloads for both slots be in flight together; the synchronized
        // loaders make them take turns.
        loadConfigTask.executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Loads both slots synchronously on the caller's thread and notifies no listeners, so it suits
     * start-up before any listener has registered.
     */
    public static void initImsConfigValue(Context context) {
        if (context == null) {
            return;
        }
        HwLog.i("ContactImsConfig", false, "Initialize ims config value");
        initVolteVowifiConfigSub1(context, 0);
        initVolteVowifiConfigSub2(context, 1);
    }

    public synchronized static void addCarrierConfigValueChangeListener(
            ImsConfigChangeListener listener) {
        if (listener != null) {
            sCarrierConfigChangeValueListenerArrayList.add(listener);
        }
    }

    public synchronized static void removeCarrierConfigValueChangeListener(
            ImsConfigChangeListener listener) {
        // Removes one occurrence; a null or unregistered listener leaves the list unchanged.
        sCarrierConfigChangeValueListenerArrayList.remove(listener);
    }

    private synchronized static void notifyCarrierConfigValueChange() {
        // Listeners are called while the class lock is held and the list is being iterated, so
        // onImsConfigChange must not add or remove listeners.
        for (ImsConfigChangeListener listener : sCarrierConfigChangeValueListenerArrayList) {
            listener.onImsConfigChange();
        }
    }
}
