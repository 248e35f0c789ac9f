/*
 * A process-wide registry that maps an interface's canonical name to either a ready instance or a
 * Class to be created on first lookup. Both methods are synchronized on the object, so
 * registration and lazy creation never interleave.
 */
package com.hihonor.wallet.servicemanager

import com.hihonor.cloud.common.log.LogX

/**
 * 注册服务管理类
 *
 */

object WalletServiceManager {

    private const val LOG_TAG = "WalletServiceManager"

    private val serviceMap: MutableMap<String, Any?> by lazy { LinkedHashMap() }

    @Synchronized
    fun <T> addService(serviceInterface: Class<T>, service: T) {
        LogX.i(LOG_TAG, "addService service=$service")
        if (service == null) {
            LogX.e(LOG_TAG, "addService err, service is null")
            return
        }
        if (serviceInterface.isAssignableFrom(service!!::class.java)) {
            // A type with no canonical name, such as an anonymous or local class, falls back to
            // the empty key, so such types share one slot.
            serviceMap[serviceInterface.canonicalName ?: ""] = service
        } else {
            LogX.e(LOG_TAG, "addService err, service is not inherit from serviceInterface")
        }
        LogX.i(LOG_TAG, "addService end service=$serviceMap")
    }

    @Synchronized
    fun <T> getService(serviceInterface: Class<T>): T? {
        return try {
            var service = serviceMap[serviceInterface.canonicalName ?: ""]
            LogX.i(LOG_TAG, "getService service=$serviceMap")
            // A stored Class is created once with its no-arg constructor and replaces itself in
            // the map, so later calls return the same object; any failure is logged and gives
            // null.
            if (service is Class<*>) {
                service = service.newInstance()
                serviceMap[serviceInterface.canonicalName ?: ""] = service
            }
            service as T?
        } catch (e: Exception) {
            LogX.e(LOG_TAG, "getService $e")
            null
        }
    }
}
