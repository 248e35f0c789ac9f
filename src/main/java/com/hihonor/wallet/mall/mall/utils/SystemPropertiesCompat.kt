/*
 * Reaches the hidden android.os.SystemProperties class through reflection, looking up its getter
 * and setter methods once when the object is first used and caching them in fields. getInt invokes
 * the cached method with the key and default and returns the default whenever the method was not
 * found or the call throws, so callers never see reflection errors.
 */
package com.hihonor.wallet.mall.mall.utils

import android.annotation.SuppressLint
import com.hihonor.cloud.common.log.LogX
import java.lang.reflect.Method

/**
 * SystemProperties 兼容类
 */
@Suppress("TooGenericExceptionCaught")
@SuppressLint("PrivateApi")
object SystemPropertiesCompat {
    private var getMethod: Method? = null
    private var getMethodDef: Method? = null
    private var getLongMethod: Method? = null
    private var getBooleanMethod: Method? = null
    private var getIntMethod: Method? = null
    private var setMethod: Method? = null

    /**
     * Lookups run in order inside one try; if one throws, that field and every later one stay
     * null, and only a log line records it.
     */
    init {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            getMethod = clazz.getMethod("get", String::class.java)
            getMethodDef = clazz.getMethod("get", String::class.java, String::class.java)
            getLongMethod = clazz.getMethod(
                "getLong", String::class.java, Long::class.javaPrimitiveType
            )
            getBooleanMethod = clazz.getMethod(
                "getBoolean", String::class.java, Boolean::class.javaPrimitiveType
            )
            getIntMethod = clazz.getMethod(
                "getInt", String::class.java, Int::class.javaPrimitiveType
            )
            setMethod = clazz.getMethod("set", String::class.java, String::class.java)
        } catch (e: Exception) {
            LogX.e("SystemPropertiesInvoke", "init SystemProperties Method : ${e.message}")
        }
    }

    fun getInt(key: String, def: Int): Int {
        try {
            getIntMethod?.let {
                return it.invoke(null, key, def) as Int
            }
        } catch (e: Exception) {
            LogX.e("SystemPropertiesInvoke", "Platform error: $e")
        }
        return def
    }

}
