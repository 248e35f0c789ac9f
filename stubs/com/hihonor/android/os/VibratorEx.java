// Stand-in for the phone maker's framework class com.hihonor.android.os.VibratorEx (not served anywhere).
package com.hihonor.android.os;

public class VibratorEx {
    /** A plain phone has no maker's haptic effects. */
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
