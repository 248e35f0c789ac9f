/*
 * Wraps one VibratorEx per instance; callers can check isSupportHwVibrator(type) before
 * vibrate(type), which passes the same type string to setHwVibrator.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.os.VibratorEx;

/**
 * VibratorF
 */

public class VibratorF {

    private VibratorEx mVibratorEx ;

    public VibratorF() {
        mVibratorEx = new VibratorEx();
    }

    public boolean isSupportHwVibrator(String type) {
        return mVibratorEx.isSupportHwVibrator(type);
    }

    public void vibrate(String type) {
        mVibratorEx.setHwVibrator(type);
    }
}
