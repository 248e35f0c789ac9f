/*
 * Points each request at the scheme, host and port of ApiService.BASE_URL, keeping the request's
 * own path and query, and asks for cached responses when offline. Any throwable, including one
 * from chain.proceed, is logged. It is then turned into a synthetic 428 response with an empty
 * body instead of being rethrown.
 */
package com.hihonor.wallet.network

import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.NetUtil
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class RequestBeforeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        try {
            val builder = original.newBuilder()
            if (!NetUtil.isNetworkAvailable()) {
                // With FORCE_CACHE, OkHttp answers only from the cache and returns 504 when
                // nothing is cached.
                builder.cacheControl(CacheControl.FORCE_CACHE)
            }
            //域名处理
            val apiRoute = ApiService.BASE_URL
            val apiRouteUrl = apiRoute.toHttpUrlOrNull()
            val baseUrl = original.url
            val changeBaseUrl: HttpUrl.Builder = baseUrl.newBuilder()
            // If BASE_URL does not parse, the request keeps its original URL.
            apiRouteUrl?.let {
                builder.url(
                    changeBaseUrl
                        .scheme(apiRouteUrl.scheme)
                        .host(apiRouteUrl.host)
                        .port(apiRouteUrl.port)
                        .build()
                )
            }
            val request = builder.build()
            return chain.proceed(request)
        } catch (e: Throwable) {
            LogX.e("AppendCommonHeadersInterceptor", "RequestOnFailure : ${e.message}")
        }
        LogX.e(this.getTAG(), "http response at missing")
        // This is reached only after the catch block, since the try returns on success.
        return Response.Builder()
            .code(428)
            .message("exception")
            .request(original)
            .protocol(Protocol.HTTP_1_1)
            .body(ResponseBody.create(null, ""))
            .build()
    }
}
