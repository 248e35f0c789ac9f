package com.hihonor.rcs.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.HashSet;
import java.util.Set;

/**
 * 安全接口适配层
 */
public class SafeInterfaceHelper {
    /**
     * Bundle and Intent reads can unparcel data sent by another process. A malformed parcel then
     * throws at first access. Every method here catches that and returns a fallback instead of
     * throwing.
     */
    private static final String TAG = "SafeInterfaceHelper";

    /**
     * Returns the value mapped by key as string if it exists, or defaultvalue otherwise.
     * @param bundle 包
     * @param key 键值对的键名
     * @param defaultValue 默认返回值
     * @return 键值对的值
     */
    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        String myObject = null;
        try {
            myObject = bundle.getString(key);
        } catch (BadParcelableException bpe) {
            MLog.e(TAG, "getBundleString failed.");
            return defaultValue;
        } catch (RuntimeException re) {
            MLog.e(TAG, "getBundleString error.");
            return defaultValue;
        }
        // Bundle.getString yields null when the key is missing or maps to a non-String, so both
        // cases return defaultValue, as does a stored null.
        return myObject != null ? myObject : defaultValue;
    }

    /**
     * Returns the value mapped by key,aling the value type is boolean
     *
     * @param bundle 包
     * @param key 键值对的键名
     * @param defaultValue 默认返回值
     * @return 键值对的值
     */
    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        boolean myObject = defaultValue;
        try {
            // Bundle.getBoolean already returns defaultValue for a missing key or a wrong type.
            // The catch covers unparcel failures only.
            myObject = bundle.getBoolean(key, defaultValue);
        } catch (BadParcelableException bpe) {
            MLog.e(TAG, "getBundleBoolean failed.");
            return defaultValue;
        } catch (RuntimeException re) {
            MLog.e(TAG, "getBundleBoolean error.");
            return defaultValue;
        }
        return myObject;
    }

    /**
     * Returns the value mapped by key,aling the value type is integer
     *
     * @param bundle 包
     * @param key 键值对的键名
     * @return 键值对的值
     */
    public static int getBundleInt(Bundle bundle, String key) {
        // Returns 0 for a null bundle, null key, missing key, wrong type or failure. None of these
        // can be told apart from a stored 0.
        if (bundle == null || key == null) {
            return 0;
        }
        int myObject = 0;
        try {
            myObject = bundle.getInt(key);
        } catch (BadParcelableException bpe) {
            MLog.e(TAG, "getBundleIntNoDefault failed.");
            return 0;
        } catch (RuntimeException re) {
            MLog.e(TAG, "getBundleIntNoDefault error.");
            return 0;
        }
        return myObject;
    }

    /**
     * Returns the value mapped by key,aling the value type is int
     * @param intent 意图
     * @param key 键值对的键名
     * @param defaultValue 默认返回值
     * @return 键值对的值
     */
    public static int getIntentIntExtra(Intent intent, String key, int defaultValue) {
        if (intent == null || key == null) {
            return defaultValue;
        }
        int myObject = defaultValue;
        try {
            // getIntExtra falls back to defaultValue for a missing key or a wrong type. Exceptions
            // while reading extras also yield defaultValue.
            myObject = intent.getIntExtra(key, defaultValue);
        } catch (BadParcelableException bpe) {
            MLog.e(TAG, "getIntentStringExtra failed.");
            return defaultValue;
        } catch (RuntimeException re) {
            MLog.e(TAG, "getIntentStringExtra error.");
            return defaultValue;
        }
        return myObject;
    }

    /**
     * Returns the value mapped by key as string if it exists, or defaultvalue otherwise.
     * @param bundle 包
     * @param key 键值对的键名
     * @param defaultValue 默认返回值
     * @return 键值对的值
     */
    public static String getBundleString(
            PersistableBundle bundle,
            String key,
            String defaultValue
            ) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        String myObject = null;
        try {
            myObject = bundle.getString(key);
        } catch (BadParcelableException bpe) {
            MLog.e(TAG, "getBundleString failed.");
            return defaultValue;
        } catch (RuntimeException re) {
            MLog.e(TAG, "getBundleString error.");
            return defaultValue;
        }
        return myObject != null ? myObject : defaultValue;
    }

    /**
     * Returns the action associated with the Intent, or null if it doesn't exist.
     * @param intent 意图
     * @return 意图事件
     */
    public static String getIntentAction(Intent intent) {
        // Returns null for a null intent, an intent without an action, or a failed read.
        String action = null;
        if (intent == null) {
            return action;
        }
        try {
            action = intent.getAction();
        } catch (BadParcelableException exception) {
            MLog.e(TAG, "getAction catchd a BadParcelableException");
        } catch (RuntimeException exception) {
            MLog.e(TAG, "getAction catchd a RuntimeException ");
        }
        return action;
    }

    /**
     * Returns the extras contained in this Intent.
     * @param intent 意图
     * @return Bunble 额外属性集合
     */
    public static Bundle getIntentExtras(Intent intent) {
        // Returns null for a null intent, no extras, or a failed read, so callers must null-check.
        Bundle bundle = null;
        if (intent == null) {
            return bundle;
        }

        try {
            bundle = intent.getExtras();
        } catch (BadParcelableException exception) {
            MLog.e(TAG, "getExtras catchd a BadParcelableException ");
        } catch (RuntimeException exception) {
            MLog.e(TAG, "getExtras catchd a RuntimeException ");
        }
        return bundle;
    }

    /**
     * Returns a Set containing the Strings used as keys in this Bundle
     * @param bundle 包
     * @return the key set, or an empty set on failure
     */
    public static Set<String> getBundleKeySet(BaseBundle bundle) {
        // On a null bundle or a failed unparcel, a new empty set is returned rather than null.
        if (bundle != null) {
            try {
                return bundle.keySet();
            } catch (BadParcelableException bad) {
                MLog.e(TAG, "getInt keySet a bad parcelable exception");
            } catch (RuntimeException bad) {
                MLog.e(TAG, "getKeySet  catch an exception due to invalid value");
            }
        }
        return new HashSet<>(0);
    }
}
