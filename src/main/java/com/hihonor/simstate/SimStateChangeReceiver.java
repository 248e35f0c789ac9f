/*
 * Receives SIM-related broadcasts and refreshes SimStateManager for them, but only when the
 * phone-state and contacts permissions are both granted. A supported action updates the state, is
 * passed on to the registered listener, and then triggers notifySimStateChanged for its slot. A
 * LOADED state for a valid slot also queues getSimRecordsSize on a background HandlerThread. That
 * thread and its handler are static and shared by all receiver instances. terminate stops them,
 * and the next constructed receiver starts a new thread.
 */
package com.hihonor.simstate;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * The BroadcastReceiver is used to update sim state.
 *
 */
public class SimStateChangeReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SimStateChangeReceiver";

    /**
     * Created lazily on the first qualifying LOADED broadcast; its handleMessage uses the context
     * passed in that first call.
     */
    private static Handler sHandler;
    private static HandlerThread sHandlerThread;

    public SimStateChangeReceiver() {
        // The thread starts only when none exists, so every instance reuses one thread until
        // terminate clears it.
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("InitSimRecordsSize");
            sHandlerThread.start();
            HwLog.i(LOG_TAG, false, "InitSimRecordsSize sHandlerThread init.");
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            HwLog.w(LOG_TAG, false, "onReceive return.");
            return;
        }

        // Permission verification.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            HwLog.w(LOG_TAG, false, "Broadcast abandon (permission error).");
            return;
        }
        // Ignore the broadcast without contacts permission.
        if (!PermissionsUtil.hasContactsPermissions(context)) {
            return;
        }
        handleReceivedBroadCast(context, intent);
    }

    /**
     * Stops the handler and its thread.
     */
    public static void terminate() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        if (sHandlerThread != null) {
            sHandlerThread.quitSafely();
            sHandlerThread = null;
        }
    }

    private void handleReceivedBroadCast(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Stays -1 when the UICC result is not 0, and -1 is then passed to notifySimStateChanged.
        int slotId = -1;
        SimStateManager simStateManager = SimStateManager.getInstance(context);
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            String stateExtra = SafetyIntentHelper.getStringExtra(intent, "ss");
            slotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);
            initSimRecordsSize(context, stateExtra, slotId);

        } else if ("".equals(action)) {
            slotId = SafetyIntentHelper.getIntExtra(intent, "phone", 0);
        } else if ("com.hihonor.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT".equals(action)) {
            // A missing result extra defaults to 1, so only an explicit 0 reads the slot.
            int result = SafetyIntentHelper.getIntExtra(intent, "operationResult", 1);
            if (result == 0) {
                slotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);
                if (slotId != -1) {
                    updateSimActivationStatus(context, slotId, -1);
                }
            }
        } else {
            HwLog.i(LOG_TAG, false, "action:" + action + " not support!");
            return;
        }
        HwLog.i(LOG_TAG, false, "sim state change. slotId:" + slotId + " action:" + action);
        // The state is refreshed before the listener and notifySimStateChanged run, so they see
        // current values.
        simStateManager.updateSimState();

        SimStateChangeListener listener = SimStateUtils.getSimStateListener();
        if (listener != null) {
            listener.onChange(context, intent);
        }
        simStateManager.notifySimStateChanged(slotId);
    }

    private void initSimRecordsSize(final Context context, String stateExtra, int slotId) {
        boolean isNeedRun = "LOADED".equals(stateExtra) && SimStateManager.getInstance(
                context).isValidSlotId(slotId);
        if (isNeedRun) {
            if (sHandler == null) {
                // After terminate, or if the thread has died, no handler is built and the
                // records-size load is skipped.
                if (sHandlerThread == null || sHandlerThread.isInterrupted() || !sHandlerThread.isAlive()
                        || sHandlerThread.getLooper() == null) {
                    HwLog.w(LOG_TAG, false, "sHandlerThread init error return");
                    return;
                }
                sHandler = new Handler(sHandlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        int slotId = msg.arg1;
                        HwLog.i(LOG_TAG, false, "initSimRecordsSize begin slotId=%{public}d", slotId);
                        SimStateManager.getInstance(context).getSimRecordsSize(slotId);
                        HwLog.i(LOG_TAG, false, "initSimRecordsSize end");
                    }
                };
            }
            // Skip if a request for the same slot is already queued.
            int messageWhat = slotId == 1 ? 2 : 1;
            // Each slot has its own message code (slot 0 uses 1, slot 1 uses 2). hasMessages only
            // sees queued work, so a load that is already running does not block a new request.
            if (sHandler.hasMessages(messageWhat)) {
                HwLog.i(LOG_TAG, false, "initSimRecordsSize hasMessages slotId=%{public}d", slotId);
                return;
            }
            Message message = sHandler.obtainMessage();
            message.what = messageWhat;
            message.arg1 = slotId;
            sHandler.sendMessage(message);
        }
    }

    private void updateSimActivationStatus(final Context context, int slotId, int activationStatus) {
        if (activationStatus == -1) {
            return;
        }
        SimStateManager simStateManager = SimStateManager.getInstance(context);
        // On a dual-SIM device the per-slot preferences file is used; otherwise slot 0's file is
        // used.
        SimFactoryManager.updateSimActivationStatus(
                context,
                (simStateManager.isDualSim())
                        ? simStateManager.getSharedPreferences("SimInfoFile", slotId)
                        : simStateManager.getSharedPreferences("SimInfoFile", 0),
                slotId,
                activationStatus);
    }
}
