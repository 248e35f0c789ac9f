/*
 * Listens for operator-name updates on either SIM slot and for service-provider updates. It relays
 * each broadcast that SimStateUtils accepts as an in-process local broadcast under a library
 * action. One static receiver instance is created lazily at registration and reused, and
 * unregistering passes that same instance.
 */
package com.hihonor.simstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.contacts.standardlib.SafetyRegisterHelper;

/**
 * The class help to receive spn update from telephony.
 */
public class NetworkSpnSwitchBroadcastReceiver extends BroadcastReceiver {
    /**
     * Volatile so that every thread sees the same instance; creating it is not synchronized.
     */
    private static volatile NetworkSpnSwitchBroadcastReceiver sReceiver;

    @Override
    public void onReceive(Context context,Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Log.i("[SimStateLib]NetworkSpnSwitchBroadcastReceiver",
                "[onReceive]action:" + intent.getAction());
        // Only when the SIM-name check returns true is the broadcast relayed; otherwise it is
        // dropped.
        if (SimStateUtils.getSimNameFromBroadcastWithCheckPermission(context, intent)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    intent.setAction("com.hihonor.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED"));
        }
    }

    /**
     * Registered network switch listener。
     *
     * @param context the passed-in context
     */
    public static void registNetworkSwitchBroadcast(Context context) {
        if (context == null) {
            Log.e("[SimStateLib]NetworkSpnSwitchBroadcastReceiver",
                    "[registNetworkSwitchBroadcast][PI]context is null");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED");
        filter.addAction("android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED");
        filter.addAction("android.telephony.action.SERVICE_PROVIDERS_UPDATED");
        // Repeated registration reuses the existing instance, so unregisterNetworkSwitchReceiver
        // removes the same object.
        if (null == sReceiver) {
            sReceiver = new NetworkSpnSwitchBroadcastReceiver();
        }
        Log.i("[SimStateLib]NetworkSpnSwitchBroadcastReceiver",
                "[registNetworkSwitchBroadcast]register spn update broadcast");
        // Exported so that broadcasts sent by the system telephony stack can reach this receiver.
        SafetyRegisterHelper.registerReceiver(context, sReceiver,
                filter, Context.RECEIVER_EXPORTED);
    }

    public static void unregisterNetworkSwitchReceiver(Context context) {
        SafetyRegisterHelper.unregisterReceiver(context, sReceiver);
    }
}
