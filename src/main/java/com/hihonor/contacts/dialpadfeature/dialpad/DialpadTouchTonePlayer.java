/*
 * Plays the key vibration first, then a DTMF tone. The tone plays only when the caller asks for
 * it, the dial pad tone setting is on, the key index is valid and the ringer is not silent or
 * vibrate. The ToneGenerator is created on the first tone and reused after that. stop and release
 * take the same lock as tone playback, and after release the next tone creates a new generator. A
 * changed setting takes effect only after refreshToneType runs again.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;

import com.hihonor.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;

/**
 * Plays the DTMF tone of a key (in keypad order: 0-8 = keys 1-9, 9 = star, 10 = 0, 11 = pound)
 * while it is held, when the system setting "dial pad tones" is on, and the key vibration.
 */
public class DialpadTouchTonePlayer {
    private static final String TAG = "DialpadTouchTonePlayer";
    /**
     * ToneGenerator volume on its 0 to 100 scale.
     */
    private static final int TONE_VOLUME = 80;
    private static final int[] TONES = {
        ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
        ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
        ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
        ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_P
    };

    private final Context mContext;
    private ToneGenerator mToneGenerator;
    private boolean mToneEnabled;

    public DialpadTouchTonePlayer(Context context) {
        mContext = context;
        refreshToneType();
    }

    /** Reads the system "dial pad tones" setting again. */
    public void refreshToneType() {
        // The setting defaults to 1 when absent, so tones are on unless they were turned off.
        mToneEnabled = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
    }

    public void playback(int keyIdx, boolean playTone, boolean vibrate, HapticFeedback haptic) {
        if (vibrate && haptic != null) {
            // The vibration happens even when the tone is skipped below.
            haptic.vibrate(0);
        }
        // Example: keyIdx 12 or -1 still vibrates but plays no tone.
        if (!playTone || !mToneEnabled || keyIdx < 0 || keyIdx >= TONES.length) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as the normal ringer mode, so the tone still plays.
        int ringerMode = audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        synchronized (this) {
            if (mToneGenerator == null) {
                try {
                    // If creation throws, this key plays no tone, and the next playback tries
                    // again.
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
                } catch (RuntimeException e) {
                    HwLog.w(TAG, false, "no tone generator: " + e.getMessage());
                    return;
                }
            }
            // Started without a duration, the tone lasts until stop or the next startTone.
            mToneGenerator.startTone(TONES[keyIdx]);
        }
    }

    public synchronized void stop() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }

    public void playVibrate(HapticFeedback haptic, int eventType) {
        if (haptic != null) {
            haptic.vibrate(eventType);
        }
    }

    /**
     * Frees the tone generator; with isDestroy the player is not used again.
     */
    public synchronized void release(boolean isDestroy) {
        // Clearing the field makes the next playback build a new generator.
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }
}
