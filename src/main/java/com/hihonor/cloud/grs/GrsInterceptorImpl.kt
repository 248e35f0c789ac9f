/*
 * An OkHttp interceptor that swaps a request's scheme, host and port for ones resolved through
 * IGrsApi, keeping the path and query. getServerGrsUrl builds a service name from the request host
 * and queries with the issue country and the root key. It returns the original host for numeric
 * first labels, empty answers or any error. A result that does not parse as an HTTP URL leaves the
 * request unchanged.
 */
package com.hihonor.cloud.grs

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.isNumeric
import com.hihonor.framework.network.grs.GrsApp
import java.util.regex.Pattern
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class GrsInterceptorImpl(private val grsApi: IGrsApi) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val url = request.url
        // A bare host with no scheme, such as the fallback value, does not parse, so grsUrl is
        // null and the original URL is sent.
        val grsUrl = getServerGrsUrl(url.host).toHttpUrlOrNull()
        val newUrl =
            grsUrl?.let {
                url.newBuilder()
                    .scheme(grsUrl.scheme)
                    .host(grsUrl.host)
                    .port(grsUrl.port)
                    .build()
            }
        return newUrl?.let {
            chain.proceed(builder.url(it).build())
        } ?: chain.proceed(builder.url(url).build())
    }

    private fun getServerGrsUrl(urlHost: String): String {
        val grsKey: String = GrsConfig.GRS_KEY_URL_ROOT
        return try {
            val pattern = Pattern.compile("\\.")
            // The split is at the first dot only: "a.b.c" gives ["a", "b.c"], so the service is
            // everything after the first label.
            val list: List<String> = urlHost.split(pattern, 2)
            if (isNumeric(list[0])) {
                return urlHost // ip地址，不请求grs
            }
            // A host with no dot uses a fixed default service name.
            val server = if (list.size > 1) list[1] else "wallet.hihonorcloud.com"
            val grsData =
                grsApi.syncQueryGRS(GrsApp.getInstance().getIssueCountryCode(WalletContext.sContext), server, grsKey)
            // An empty GRS answer becomes the original host, which then fails to parse in
            // intercept and leaves the URL as it was.
            grsData.ifEmpty {
                LogX.i(TAG, "getServerGrsUrl : use default urlHost")
                urlHost
            }
        } catch (e: Throwable) {
            LogX.e(TAG, "getServerGrsUrl.fail : ${e.message}")
            urlHost
        }
    }
}
