/*
 * Wraps one private SharedPreferences file for string reads, writes and removals. init must run
 * first: until then writes and removals do nothing and getString returns null rather than its
 * default.
 */
package com.hihonor.hm.plugin.service.utils

import android.content.Context
import android.content.SharedPreferences

internal object SharedPreferencesUtils {
    private var sharedPreferences: SharedPreferences? = null

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("plugin_service_sp", Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) {
        // apply writes to disk asynchronously.
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String, defaultValue: String? = ""): String? {
        return sharedPreferences?.getString(key, defaultValue)
    }

    fun removeKey(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }
}
