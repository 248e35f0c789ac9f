// Stand-in for the phone maker's framework class com.hihonor.android.telephony.MSimSmsManagerEx (not served anywhere).
package com.hihonor.android.telephony;

import android.content.Intent;

public class MSimSmsManagerEx {
    public static Intent setSimIdToIntent(Intent intent, int simId) {
        return intent.putExtra("subscription", simId);
    }
}
