package com.android.contacts.hap.utils;

import android.content.Context;
import android.view.View;

import android.app.Activity;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.hihonor.simstate.VtLteManager;

/**
 * Video calls over LTE from the contact screens.
 */
public class VtLteUtils {
    public static final boolean IS_DUAL_IMS_DEVICE =
            com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils.IS_DUAL_IMS_DEVICE;

    private VtLteUtils() {
    }

    /** Video calls over LTE are on for the SIM in this slot. */
    public static boolean isVtlteOn(Context context, int slotId) {
        return com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils.isVtLTEOn(context, slotId);
    }

    /** The video call button is enabled while a SIM has video calls on. */
    public static void updateVideoCallViewStatus(View videoView, boolean isVolte1Open, boolean isVolte2Open,
            boolean lastCall) {
        com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils.updateVideoCallViewStatus(videoView,
                isVolte1Open, isVolte2Open, lastCall);
    }

    /**
     * Places a video call to the number on the user's default SIM. Unless the caller has already
     * seen VT is on (isVtChecked), a VT that is off only shows the hint to switch it on.
     *
     * @param contactId the contact called, -1 for none
     */
    public static void makeVtCall(boolean isVtChecked, long contactId, String number, Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isVtChecked && !VtLteManager.isVtLteOn(activity)) {
            com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils.popLteStatusHintDialog(activity);
            return;
        }
        com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(contactId, number, activity,
                SimFactoryManager.getUserDefaultSubscription());
    }
}
