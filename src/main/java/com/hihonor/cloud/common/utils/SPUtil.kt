/*
 * Stores and reads strings, booleans and ints in one private preferences file in device-protected
 * storage. init must run first. Every method catches its own failures. A failure only logs: puts
 * do nothing, gets return the given default and delete returns false.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.hihonor.cloud.common.log.LogX

object SPUtil {

    /**
     * Until init succeeds, any access throws UninitializedPropertyAccessException, which the
     * caller's catch turns into its fallback.
     */
    private lateinit var sharedPreferences: SharedPreferences

    fun init(context: Context) {
        try {
            // Device-protected storage stays readable before the user unlocks the device, unlike
            // the default credential-protected storage.
            sharedPreferences = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("common_sp", Context.MODE_PRIVATE)
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil init error", e)
        }
    }

    fun put(key: String, value: String) {
        try {
            // apply() writes in the background and reports no result. Compare delete, which uses
            // commit().
            sharedPreferences.edit().apply { putString(key, value) }.apply()
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil put error", e)
        }
    }

    fun put(key: String, value: Boolean) {
        try {
            sharedPreferences.edit().apply { putBoolean(key, value) }.apply()
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil put error", e)
        }
    }

    fun put(key: String, value: Int) {
        try {
            sharedPreferences.edit().apply { putInt(key, value) }.apply()
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil put error", e)
        }
    }


    fun get(key: String, defaultValue: String): String {
        return try {
            // getString is nullable, so null still falls back to the default.
            sharedPreferences.getString(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil get error", e)
            // On failure the result is the defaultValue that was passed.
            return defaultValue
        }
    }

    fun get(key: String, defaultValue: Boolean): Boolean {
        return try {
            sharedPreferences.getBoolean(key, defaultValue)
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil get error", e)
            return defaultValue
        }
    }

    fun get(key: String, defaultValue: Int): Int {
        return try {
            sharedPreferences.getInt(key, defaultValue)
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil get error", e)
            return defaultValue
        }
    }

    fun delete(key: String): Boolean {
        return try {
            // commit() writes synchronously and returns whether the write succeeded.
            sharedPreferences.edit().remove(key).commit()
        } catch (e: Exception) {
            LogX.e("SPUtil", "SPUtil delete error", e)
            return false
        }
    }

}
