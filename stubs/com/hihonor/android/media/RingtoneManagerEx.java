// Stand-in for the phone maker's framework class com.hihonor.android.media.RingtoneManagerEx (not served anywhere).
package com.hihonor.android.media;

public class RingtoneManagerEx {
    /** Whether a ringtone was set by the maker's theme; never on a plain phone. */
    public static boolean getSetUriStat() {
        return false;
    }
}
