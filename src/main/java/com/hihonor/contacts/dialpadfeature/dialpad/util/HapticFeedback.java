/*
 * Plays short dial-key vibrations, gated by two switches: the enabled flag passed to init and the
 * system haptic-feedback setting. init must run first. It fetches the vibrator, reads the setting
 * and registers a static observer that re-reads the setting whenever it changes.
 * unDialFeedbackRegisterObserver removes that observer. vibrate checks both switches on every
 * call.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Key vibration of the dial pad, on when the app allows it and the system haptic setting is on.
 */
public class HapticFeedback {
    private static final long DURATION = 20L;
    private static final long LONG_DURATION = 40L;
    /**
     * Shared by all instances. It refreshes the setting of the instance that registered it, and it
     * stays registered until unDialFeedbackRegisterObserver runs.
     */
    private static ContentObserver sObserver;

    private Context mContext;
    private Vibrator mVibrator;
    private boolean mEnabled;
    private boolean mSettingEnabled;
    private boolean mIsLon;

    public void init(Context context, boolean enabled) {
        // The application context is kept because the static observer can outlive any activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mEnabled = enabled;
        // When disabled, no vibrator is fetched and no observer is registered, so vibrate always
        // returns early.
        if (enabled) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            checkSystemSetting();
            registerObserver();
        }
    }

    public void setLon() {
        mIsLon = true;
    }

    public void checkSystemSetting() {
        if (!mEnabled || mContext == null) {
            return;
        }
        // An unset setting reads as 0 and counts as off.
        mSettingEnabled = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    /**
     * The phone maker's vibrator plays named effects; a plain vibrator plays none.
     */
    public boolean isSupportHwVibrator(String effect) {
        return false;
    }

    /**
     * One short vibration, or a longer one for a long press (type 3 or 4).
     */
    public void vibrate(int type) {
        if (!mEnabled || !mSettingEnabled || mVibrator == null) {
            return;
        }
        // Type 1 gives 20 ms and type 3 gives 40 ms. After setLon, every type gives 40 ms.
        long duration = (type >= 3 || mIsLon) ? LONG_DURATION : DURATION;
        mVibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    private synchronized void registerObserver() {
        // A second registration is skipped, so instances created later are not refreshed by the
        // observer.
        if (sObserver != null) {
            return;
        }
        sObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkSystemSetting();
            }
        };
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), false, sObserver);
    }

    public static synchronized void unDialFeedbackRegisterObserver(Context context) {
        if (sObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(sObserver);
            sObserver = null;
        }
    }
}
