package com.android.contacts.hap.sim;

import android.content.Context;
import android.content.Intent;

import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.simstate.SimStateChangeListener;

/**
 * Hands each SIM state change that the SIM library receives over to SimJobIntentService, which
 * keeps the slot's SIM account in step with its card. A phone without SIM accounts imports the
 * SIM contacts instead (the import wizard).
 */
public class SimStateChangeListenerImpl implements SimStateChangeListener {
    @Override
    public void onChange(Context context, Intent intent) {
        if (!MagicFeatureManager.isSupportSimContacts()) {
            return;
        }
        Intent work = new Intent()
                .putExtra("phone", SafetyIntentHelper.getIntExtra(intent, "phone", -1))
                .putExtra("subscription", SafetyIntentHelper.getIntExtra(intent, "subscription", -1))
                .putExtra("simstate", SafetyIntentHelper.getStringExtra(intent, "ss"));
        SimJobIntentService.enqueueWork(context, work);
    }
}
