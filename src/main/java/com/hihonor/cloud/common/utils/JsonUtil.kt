/*
 * Wraps one lazily created, shared Gson instance for converting objects to JSON and back, with
 * nullable extension functions that forward to it. Each conversion runs inside runCatching, logs
 * any exception and returns null instead of throwing. Callers must therefore treat null as
 * failure.
 */
package com.hihonor.cloud.common.utils

import com.google.gson.Gson
import com.hihonor.cloud.common.log.LogX

object JsonUtil {

    private const val TAG = "JsonUtil"

    /**
     * 转换一个Gson对象
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * 将对象转成json
     * @param any any对象（支持list）
     * @return json string，失败时返回null
     */
    fun toJson(any: Any?): String? {
        return toJson(gson, any)
    }

    /**
     * 将字符串转成对象
     * @param clazz Class<T>对象
     * @return T 对象，失败时返回null
     */
    fun <T> toAny(json: String?, clazz: Class<T>): T? {
        return toAny(gson, json, clazz)
    }

    /**
     * 将字符串转成List对象
     * @param clazz Class<Array<T>>对象
     * @return List<T> 对象，失败时返回null
     */
    fun <T> toList(json: String?, clazz: Class<Array<T>>?): List<T>? {
        return toList(gson, json, clazz)
    }

    private fun toJson(gsonRes: Gson, any: Any?): String? {
        return runCatching {
            gsonRes.toJson(any)
        }.onFailure {
            LogX.e(TAG, "toJson : ${it.message}")
            // Because onFailure is inline, this return exits the enclosing toJson itself, so
            // getOrNull only matters on success.
            return null
        }.getOrNull()
    }

    private fun <T> toAny(gsonRes: Gson, json: String?, clazz: Class<T>): T? {
        return runCatching {
            gsonRes.fromJson(json, clazz)
        }.onFailure {
            LogX.e(TAG, "toAny : ${it.message}")
            return null
        }.getOrNull()
    }

    private fun <T> toList(gsonRes: Gson, json: String?, clazz: Class<Array<T>>?): List<T>? {
        return runCatching {
            // Gson parses into an array, which is then copied into a mutable list. An exception
            // during parsing or copying yields null.
            mutableListOf(*gsonRes.fromJson(json, clazz))
        }.onFailure {
            LogX.e(TAG, "toList : ${it.message}")
            return null
        }.getOrNull()
    }
}

/**
 * 将对象转成json
 */
fun Any?.toJson(): String? {
    return JsonUtil.toJson(this)
}

/**
 * 将字符串转成对象
 */
fun <T> String?.toAny(clazz: Class<T>): T? {
    return JsonUtil.toAny(this, clazz)
}

/**
 * 将字符串转成List对象
 */
fun <T> String?.toList(clazz: Class<Array<T>>?): List<T>? {
    return JsonUtil.toList(this, clazz)
}
