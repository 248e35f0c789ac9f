/*
 * Handles SIM state change work: it reads the slot, subscription and state extras, drops items
 * with an invalid slot or an empty state, then refreshes SIM state and the SIM factory (skipped on
 * Wi-Fi-only devices), and finally hands the state to a background handler for that slot. Handlers
 * are kept in a static map keyed by slot id, so each slot gets one high-priority HandlerThread on
 * first use, and later states for that slot reuse it and queue behind earlier ones.
 */
package com.android.contacts.hap.sim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyJobIntentService;
import com.hihonor.simstate.SimStateManager;

import java.util.HashMap;

public class SimJobIntentService extends HwContactsJobIntentService {
    private static final String TAG = "SimJobIntentService";
    private static final int JOB_ID = 100;
    /**
     * Static so handlers outlive a single service instance; this class only adds entries and never
     * removes them or quits their threads.
     */
    private static HashMap<Integer, Handler> sServiceHandlerMap = new HashMap<>();

    static void enqueueWork(Context context, Intent intent) {
        SafetyJobIntentService.enqueueWork(context, SimJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            HwLog.e(TAG, "onHandleWork,intent is NULL");
            return;
        }
        // A missing "phone" extra yields -1, which then goes through isValidSlotId; the
        // subscription id is only logged.
        int slotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);
        int subId = SafetyIntentHelper.getIntExtra(intent, "subscription", -1);
        Context context = getApplicationContext();
        if (!SimStateManager.getInstance(context).isValidSlotId(slotId)) {
            return;
        }
        String state = SafetyIntentHelper.getStringExtra(intent, "simstate");
        if (TextUtils.isEmpty(state)) {
            return;
        }

        HwLog.k(context, TAG, "onHandleWork, state:" + state + ", slotId :" + slotId
                + ", subId = " + subId);
        // The SIM state manager is refreshed synchronously before the message is queued, so it is
        // already updated when the background handler runs.
        notifySimFactory(context, slotId);
        handleInBackground(slotId, state);
    }

    private void notifySimFactory(Context context, int slotId) {
        if (!CommonUtilMethods.isWifiOnly(context)) {
            SimStateManager.getInstance(context).updateSimState();
            SimFactoryManager.notifySimStateChanged(slotId);
        }
    }

    private void handleInBackground(int slotId, String state) {
        Handler handler;
        // The lookup reuses an existing handler, so repeated state changes for one slot do not
        // start extra threads.
        if (sServiceHandlerMap.containsKey(slotId)) {
            handler = sServiceHandlerMap.get(slotId);
        } else {
            Context context = getApplicationContext();
            HandlerThread serviceThread = new HandlerThread("Sim Initialization Thread");
            serviceThread.setPriority(Thread.MAX_PRIORITY);
            serviceThread.start();

            // The handler is bound to the new thread's looper and to this slot, so it handles
            // messages for this slot only.
            handler = new SimStateServiceHandler(serviceThread.getLooper(), context, slotId);
            sServiceHandlerMap.put(slotId, handler);
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        Bundle simState = new Bundle();
        // The state string is sent on under the same "simstate" key the intent used.
        simState.putString("simstate", state);
        msg.setData(simState);
        handler.sendMessage(msg);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "handleInBackground, send message to background handler");
        }
    }
}
