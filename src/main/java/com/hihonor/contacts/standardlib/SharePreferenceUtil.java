package com.hihonor.contacts.standardlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * Static helpers over one named preference file and the two default preference stores.
 */
public class SharePreferenceUtil {
    private static final String TAG = "SharePreferenceUtil";

    /**
     * get share preferences dialpad_feature_pref
     *
     * @param context Context
     * @return return share preferences dialpad_feature_pref
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE. A null context yields null, which callers below treat as "no
        // store".
        return context == null ? null
                : context.getSharedPreferences("dialpad_feature_pref", 0);
    }

    /**
     * get bool sharePreferences
     *
     * @param context Context
     * @param id preference ID
     * @param defaultValue default value
     * @return return the stored value
     */
    public static boolean getBooleanPref(Context context, String id, boolean defaultValue) {
        // An empty or null id returns false, not defaultValue.
        if (TextUtils.isEmpty(id)) {
            HwLog.w(TAG, false, "getBooleanSharePreference failed,ID is null");
            return false;
        }
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs != null ? prefs.getBoolean(id, defaultValue) : defaultValue;
    }

    /**
     * set bool sharePreferences
     *
     * @param context Context
     * @param id preference ID
     * @param value value to store
     * @return return set is success
     */
    public static boolean setBooleanPref(Context context, String id, boolean value) {
        // The store is looked up before the id is checked, but the id check still decides the
        // result first.
        SharedPreferences prefs = getSharedPreferences(context);
        if (TextUtils.isEmpty(id)) {
            HwLog.w(TAG, false, "setBooleanPref failed,ID is null");
            return false;
        }
        if (prefs == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(id, value);
        // commit writes synchronously and reports success, which is what this method returns;
        // apply would give no result.
        boolean ret = editor.commit();
        if (!ret) {
            HwLog.w(TAG, false, "set bool pref - Error writing pref: " + id);
        }
        return ret;
    }

    /**
     * get DefaultSharedPreferences
     *
     * @param context Context
     * @return return DefaultSharedPreferences
     */
    public static SharedPreferences getDefaultSpDe(Context context) {
        // Device-protected storage is readable before the user unlocks the device. It is a
        // separate file from getDefaultSpCe, so values written to one are not visible in the
        // other.
        if (context == null) {
            return null;
        }
        return PreferenceManager
                .getDefaultSharedPreferences(context.createDeviceProtectedStorageContext());
    }

    /**
     * get getDefaultSharedPreferences
     *
     * @param context Context
     * @return return getDefaultSharedPreferences
     */
    public static SharedPreferences getDefaultSpCe(Context context) {
        if (context == null) {
            return null;
        }
        // Credential-protected storage, usable only after the user has unlocked the device.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
