/*
 * Keeps the injected network client and lazily builds ApiService from it with the shared Gson
 * converter; the lazy value, null included, is cached, so init must precede first access.
 */
package com.hihonor.hm.plugin.service.network

import com.hihonor.hm.networkkit.interfaces.INetworkClient
import com.hihonor.hm.plugin.service.PluginService
import com.hihonor.hm.plugin.service.ktx.gsonInstance
import com.hihonor.hm.plugin.service.log.PSLogger
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络管理类
 */
object NetworkManager {
    private var networkClient: INetworkClient? = null

    /**
     * Must come before the first use of apiService.
     */
    @JvmStatic
    fun init(client: INetworkClient) {
        networkClient = client
    }

    @JvmStatic
    val apiService: ApiService? by lazy {
        val client = networkClient
        if (client == null) {
            PSLogger.d(PluginService.TAG, "networkClient is null, please init NetworkManager before use it")
            null
        } else {
            // newBuilder copies the client's Retrofit settings, so adding the converter leaves the
            // client's own instance unchanged.
            client.retrofit.newBuilder()
                .addConverterFactory(GsonConverterFactory.create(gsonInstance))
                .build()
                .create(ApiService::class.java)
        }
    }
}
