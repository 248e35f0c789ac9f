/*
 * Retrofit interface for the plugin version service: one suspend POST sends the request as its
 * body and returns the decoded version results.
 */
package com.hihonor.hm.plugin.service.network

import com.hihonor.hm.plugin.service.bean.GetLatestPluginVersionReq
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The path has no leading slash, so it resolves relative to the base URL.
 */
interface ApiService {
    /**
     * 查询插件最新版本信息
     * @param req req
     * @return 返回查询结果列表
     */
    @POST("api/plugin/plugin-version-service/v1/getLatestPluginVersion/")
    suspend fun getLatestPluginVersion(@Body req: GetLatestPluginVersionReq): List<PluginVersionResultDTO<PluginInfo>>
}
