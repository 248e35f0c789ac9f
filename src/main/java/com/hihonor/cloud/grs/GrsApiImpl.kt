/*
 * Resolves a service address through the GRS SDK. The public query builds a GrsBaseInfo from the
 * Android release, the device model and the country code. It passes that to a private overload,
 * which initialises the SDK, creates a client and runs a blocking lookup. A failure, or any call
 * in the debug environment, returns an empty string, and callers treat that as no result.
 */
package com.hihonor.cloud.grs

import android.os.Build
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.framework.network.grs.GrsApi
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.framework.network.grs.GrsBaseInfo
import com.hihonor.framework.network.grs.GrsClient

class GrsApiImpl : IGrsApi {

    private val grsInterceptor = GrsInterceptorImpl(this)

    override fun syncQueryGRS(
        countryCode: String,
        service: String,
        key: String,
    ): String = syncQueryGRSUrl(countryCode, service, key)

    override fun getCountryCode(): String = GrsApp
        .getInstance()
        .getIssueCountryCode(WalletContext.sContext)

    private fun syncQueryGRSUrl(
        countryCode: String,
        service: String,
        key: String,
    ): String {
        val grsBaseInfo = GrsBaseInfo().apply {
            androidVersion = Build.VERSION.RELEASE
            deviceModel = Build.MODEL
            serCountry = countryCode
        }
        return syncQueryGRS(grsBaseInfo, service, key)
    }

    private fun syncQueryGRS(
        grsBaseInfo: GrsBaseInfo,
        service: String,
        key: String,
    ): String {
        // In the debug environment no lookup is made, so callers fall back to their own host.
        if (CommonModule.debugEnv()) return ""
        // SDK init and client creation run again on every call. The lookup blocks the calling
        // thread.
        GrsApi.grsSdkInit(WalletContext.sContext, grsBaseInfo)
        val mGrsClient = GrsClient(WalletContext.sContext, grsBaseInfo)
        val result = runCatching {
            val grsUrl = mGrsClient.synGetGrsUrl(service, key)
            LogX.d(TAG, "syncQueryGRS.success : $grsUrl")
            grsUrl
        }
        result.onFailure { LogX.i(TAG, "syncQueryGRS.fail : ${it.message}") }
        // A thrown exception is logged at info level and turned into an empty string, so callers
        // never see it.
        return result.getOrElse { "" }
    }
}
