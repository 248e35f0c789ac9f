/*
 * Wraps the hidden android.os.SystemProperties class through reflection. The nested object looks
 * up its Method handles once, when it is first used, and getInt invokes the cached handle, falling
 * back to the caller's default whenever the handle is missing or the call throws. Callers such as
 * MagicVersionHelper depend on that fallback instead of catching errors themselves.
 */
package com.hihonor.wallet.commonutil

import com.hihonor.cloud.common.log.LogX

import java.lang.reflect.Method

class SystemUtil {
    object SystemPropertiesInvoke {
        private const val TAG = "SystemPropertiesInvoke"

        private var getMethod: Method? = null
        private var getMethodDef: Method? = null
        private var getLongMethod: Method? = null
        private var getBooleanMethod: Method? = null
        private var getIntMethod: Method? = null
        private var setMethod: Method? = null

        /**
         * Lookups run in order; if one throws, it and every later handle stay null, and only the
         * log records it.
         */
        init {
            try {
                val cls = Class.forName("android.os.SystemProperties")
                getMethod = cls.getMethod("get", String::class.java)
                getMethodDef = cls.getMethod("get", String::class.java, String::class.java)
                getLongMethod = cls.getMethod("getLong", String::class.java, Long::class.javaPrimitiveType)
                getBooleanMethod = cls.getMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
                getIntMethod = cls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                setMethod = cls.getMethod("set", String::class.java, String::class.java)
            } catch (e: Exception) {
                LogX.e(TAG, "init SystemProperties Method : " + e.message)
            }
        }

        /**
         * Method getInt
         */
        fun getInt(name: String?, def: Int): Int {
            var result = def
            try {
                if (getIntMethod != null) {
                    // SystemProperties.getInt is static, so the receiver is null and the boxed def
                    // is unboxed to the primitive parameter.
                    val value: Any? = getIntMethod!!.invoke(null, name, def)
                    result = (value as Int)
                }
            } catch (e: Exception) {
                LogX.e(TAG, "Platform error: $e")
            }
            return result
        }
    }
}
