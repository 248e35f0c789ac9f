/*
 * Exposes the boolean from RingtoneManagerEx.getSetUriStat as a static call with no arguments.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.media.RingtoneManagerEx;

public class RingtoneManagerF {
    private RingtoneManagerF() {
    }

    public static boolean getSetUriStat() {
        return RingtoneManagerEx.getSetUriStat();
    }
}
