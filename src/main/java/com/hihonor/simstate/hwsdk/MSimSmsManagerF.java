/*
 * Forwards an intent and a slot to MSimSmsManagerEx.setSimIdToIntent and returns the intent it
 * gives back.
 */
package com.hihonor.simstate.hwsdk;

import android.content.Intent;

import com.hihonor.android.telephony.MSimSmsManagerEx;

public final class MSimSmsManagerF {
    public static Intent setSimIdToIntent(Intent intent, int slotId) {
        return MSimSmsManagerEx.setSimIdToIntent(intent, slotId);
    }
}
