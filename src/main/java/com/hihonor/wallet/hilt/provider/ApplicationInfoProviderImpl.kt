/*
 * Builds two Retrofit instances on the same base URL, each backed by an OkHttp client with
 * 30-second connect, read and write timeouts, an interceptor chain, the certificate setup from a
 * raw resource, and Gson conversion. The wallet instance adds UserInterceptorImpl to its chain,
 * and the login instance leaves it out. Each one is created on first access through its getter and
 * then reused. Kotlin's default lazy is synchronized, so concurrent first calls still build only
 * once.
 */
package com.hihonor.wallet.hilt.provider

import android.os.Build
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.context.ApplicationContextProvider
import com.hihonor.cloud.common.context.EnvInfo
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.setCertificates
import com.hihonor.cloud.walletCommon.R
import com.hihonor.wallet.network.AppendCommonHeadersInterceptor
import com.hihonor.wallet.network.BaseCommendRequestInterceptor
import com.hihonor.wallet.network.RequestBeforeInterceptor
import com.hihonor.wallet.user.UserInterceptorImpl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApplicationInfoProviderImpl : ApplicationContextProvider {

    /**
     * WalletRetrofit
     */
    private val _walletRetrofit by lazy {
        val baseUrl = ApiService.BASE_URL
        // OkHttp runs application interceptors in the order they were added.
        // RequestBeforeInterceptor therefore sees each request first, and the logger last, so the
        // logger records the request after the earlier interceptors have changed it.
        val interceptorList = with(arrayListOf<Interceptor>()) {//拦截器
            add(RequestBeforeInterceptor())
            add(UserInterceptorImpl())
            add(AppendCommonHeadersInterceptor())
            add(BaseCommendRequestInterceptor())
            add(getLogInterceptor())
            this
        }
        // setHttpsCer has to run on the builder before build(), or the certificate setting would
        // not reach the client.
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                interceptorList.forEach { addInterceptor(it) }
            }.setHttpsCer()
            .let {
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(it.build())
                    .addConverterFactory(GsonConverterFactory.create())
            }.build()
    }

    /**
     * LoginRetrofit
     */
    private val _loginRetrofit by lazy {
        val baseUrl = ApiService.BASE_URL
        // This chain matches the wallet chain in order, minus UserInterceptorImpl.
        val interceptorList = with(arrayListOf<Interceptor>()) {//拦截器
            add(RequestBeforeInterceptor())
            add(AppendCommonHeadersInterceptor())
            add(BaseCommendRequestInterceptor())
            add(getLogInterceptor())
            this
        }
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                interceptorList.forEach { addInterceptor(it) }
            }.setHttpsCer()
            .let {
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(it.build())
                    .addConverterFactory(GsonConverterFactory.create())
            }.build()
    }

    private val _envInfo by lazy {
        val envInfo = EnvInfo(
            Build.DEVICE,
            Build.MODEL,
            Build.VERSION.RELEASE,
            "1.0",
            "",
            "",
            1
        )
        envInfo
    }

    override fun getWalletRetrofit(): Retrofit {
        return _walletRetrofit
    }

    override fun getLoginRetrofit(): Retrofit {
        return _loginRetrofit
    }

    /**
     * Each client gets its own interceptor instance, but both write through the shared
     * CommonLogger. BASIC logs the request line and the response status, size and timing, without
     * headers or bodies.
     */
    private fun getLogInterceptor(): Interceptor {
        val interceptor = HttpLoggingInterceptor(CommonLogger)
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        return interceptor
    }

    /**
     * This singleton forwards every HTTP log line to LogX at info level under the "http" tag.
     */
    object CommonLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogX.i("http", message)
        }
    }

    /**
     * Installs the wallet certificate on the client builder.
     * @receiver Builder
     * @return Builder
     */
    private fun OkHttpClient.Builder.setHttpsCer() =
        this.apply {
            setCertificates(
                WalletContext.sContext,
                this,
                R.raw.wallet
            )
        }
}
