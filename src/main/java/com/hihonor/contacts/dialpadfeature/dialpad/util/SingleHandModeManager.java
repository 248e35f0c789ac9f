/*
 * Process-wide access to two system settings for one-hand dialing: an on/off switch and the chosen
 * side. getCurrentHandMode reads the side only when the switch is on. The two URIs let callers
 * observe either setting for changes.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

/**
 * One-hand mode of the dial pad: whether the switch is on, and the side the user chose
 * (0 = normal, 1 = left, 2 = right), kept in system settings.
 */
public class SingleHandModeManager {
    private static final String KEY_SWITCH = "dialpad_single_hand_switch";
    private static final String KEY_MODE = "dialpad_single_hand_mode";
    private static final Object LOCK = new Object();
    private static SingleHandModeManager sInstance;

    private final Context mContext;

    private SingleHandModeManager(Context context) {
        mContext = context;
    }

    public static SingleHandModeManager getInstance(Context context) {
        // The first caller's context is kept and later contexts are ignored. The application
        // context is preferred so the singleton holds no activity.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new SingleHandModeManager(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            }
            return sInstance;
        }
    }

    public boolean isSingleHandFeatureEnabled() {
        // Only the value 1 counts as on, and an unset value reads as 0.
        return Settings.System.getInt(mContext.getContentResolver(), KEY_SWITCH, 0) == 1;
    }

    public boolean isSingleHandModeSwitchedOn() {
        return isSingleHandFeatureEnabled();
    }

    public int getCurrentHandMode() {
        // Switch 0 with stored side 2 gives 0, while switch 1 with side 2 gives 2.
        if (!isSingleHandFeatureEnabled()) {
            return 0;
        }
        return Settings.System.getInt(mContext.getContentResolver(), KEY_MODE, 0);
    }

    public void saveUserSelectionHandMode(int mode) {
        // The value is written as given, with no range check.
        Settings.System.putInt(mContext.getContentResolver(), KEY_MODE, mode);
    }

    public Uri getUriForSingleHandMode() {
        return Settings.System.getUriFor(KEY_MODE);
    }

    public Uri getUriForSingleHandModeSwitch() {
        return Settings.System.getUriFor(KEY_SWITCH);
    }
}
