/*
 * Handles two broadcast actions, but only when the action is non-empty and contacts permission is
 * granted. For the carrier config change action, it calls PhoneNumberHelper.resetVmNumberConfig on
 * the receiving thread. It then starts a separate thread that loads predefined contacts, gated by
 * the extras' state and slot, the SIM state of slot 0 and a global setting. For the SIM data
 * change action, it clears several cached defaults and rebuilds the speed-dial and
 * predefined-number caches. A "cota" update type also reloads predefined contacts. Any other
 * action is only logged.
 */
package com.android.contacts.cfg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.calllog.CallLogAdapter;
import com.android.contacts.calllog.PhoneNumberHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.hotline.HotLineUtils;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class HnCarrierConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        HwLog.i("HnCarrierConfigReceiver", false, "Broadcast received for honor carrier config changed");
        String action = intent.getAction();
        // An empty or null action, or missing contacts permission, stops here before any cache is
        // reset or any thread is started.
        if (TextUtils.isEmpty(action) || !PermissionsUtil.hasContactsPermissions(context)) {
            HwLog.w("HnCarrierConfigReceiver", false, "Action is empty or no contact permission.");
            return;
        }
        if ("com.hihonor.action.CARRIER_CONFIG_CHANGED".equals(action)) {
            PhoneNumberHelper.resetVmNumberConfig();
            // onReceive returns as soon as this thread starts, so the load runs after the
            // broadcast has been handled.
            Thread loadThread = new Thread(() -> loadPredifeContacts(context, intent));
            loadThread.setName("load predife contacts");
            // Because this handler is set on the thread itself, an exception thrown during the
            // load is only logged instead of going to the default handler.
            loadThread.setUncaughtExceptionHandler((t, e) -> HwLog.e("HnCarrierConfigReceiver", false, "uncaughtException while loading predife contacts"));
            // 10 is Thread.MAX_PRIORITY, the highest priority Java allows.
            loadThread.setPriority(10);
            loadThread.start();
        } else if ("com.hihonor.settingsprovider.sim_data_changed".equals(action)) {
            setSimDataChanged(context, intent);
        } else {
            HwLog.w("HnCarrierConfigReceiver", false, "receive broadcast action is error");
        }
    }

    /**
     * Clears the cached defaults first, then rebuilds the speed-dial predefined caches in both
     * MagicFeatureManager classes and the predefined map, all on the calling thread.
     */
    private void setSimDataChanged(Context context, Intent intent) {
        HwLog.i("HnCarrierConfigReceiver", false, "receive broadcast of hw_defaults config change");
        MagicFeatureManager.clearHwDefaultsCfgCache();
        CommonUtilMethods.clearHwDefaultsCfgCache();
        HotLineUtils.clearTopHotNumberCache();
        MagicFeatureManager.updateSpeedDialPredefinedCache();
        com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager.updateSpeedDialPredefinedCache(context);
        ContactsUtils.updatePredefinedMapForSimChange(ContactsApplication.getContext());
        // cust is a static field that may be unset, so getSdnNumbers is called only when it
        // exists; its result is discarded.
        if (CallLogAdapter.cust != null) {
            CallLogAdapter.cust.getSdnNumbers();
        }
        // A missing extra never matches, because "cota".equals(null) is false, so predefined
        // contacts are reloaded only for an explicit "cota" value.
        if ("cota".equals(SafetyIntentHelper.getStringExtra(intent, "data_update_type"))) {
            CommonUtilMethods.loadPredifeContactsFromCustOtaUpdate(context);
        }
    }

    /**
     * Runs on the worker thread started in onReceive and returns silently when the intent carries
     * no extras.
     */
    private void loadPredifeContacts(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A missing state defaults to 0, which matches neither accepted value, so nothing is
        // loaded.
        int state = SafetyBundleHelper.getSafeInt(extras, "state", 0);
        if (state == 3 || state == 1) {
            HwLog.i("HnCarrierConfigReceiver", false, "carrier config change, receive CONFIG_STATE_PARA_UPDTA");
            // A missing slot defaults to -1, which never equals 1 and so never triggers the skip
            // below.
            int slot = SafetyBundleHelper.getSafeInt(extras, "slot", -1);
            int simState = SimFactoryManager.getSimState(0);
            // The load is skipped when slot is 1 and slot 0's SIM state is 5. For example, slot 1
            // with state 5 skips without reading the setting, while slot 0 loads only if
            // "hn_opt_pre_contact" is true.
            if (!(slot == 1 && simState == 5) && SettingsWrapper.GlobalWrapper.getGlobalBoolean(context.getContentResolver(), "hn_opt_pre_contact")) {
                CommonUtilMethods.loadPredifeContacts(context);
            }
        }
    }
}
