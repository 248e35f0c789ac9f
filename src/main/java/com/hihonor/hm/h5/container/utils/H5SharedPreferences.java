/*
 * Wraps one private SharedPreferences file chosen by name. Reads go straight through. Each write,
 * removal or clear is applied with apply(), which changes the in-memory values at once and writes
 * to disk in the background.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the container.
 */
public class H5SharedPreferences {
    private final SharedPreferences mSp;

    public H5SharedPreferences(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }

    public void clear() {
        mSp.edit().clear().apply();
    }
}
