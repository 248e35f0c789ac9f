/*
 * Stamps each outgoing OkHttp request with app, device and tracing headers, then signs it. Values
 * come from CommonModule.baseHeader() and the common utils. The signature is a SHA-256 over a
 * timestamp, a fresh nonce, the URL reduced against ApiService.BASE_URL, and the JSON form of the
 * body. The original body is read only for signing and is sent unchanged.
 */
package com.hihonor.wallet.network

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.utils.getAppVersionCode
import com.hihonor.cloud.common.utils.getAppVersionName
import com.hihonor.cloud.common.utils.getCertFingerprint
import com.hihonor.cloud.common.utils.getPackageName
import com.hihonor.cloud.common.utils.getUDID
import com.hihonor.wallet.core.MessageDigestUtils
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import java.util.UUID

class AppendCommonHeadersInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 配置request的公共header
        val original = chain.request()
        val builder = original.newBuilder()
        // Each header is removed before it is added because addHeader appends, so without the
        // removal a caller's value would be sent alongside this one.
        builder.removeHeader("nonce")
        builder.addHeader("nonce", generateNonce())
        builder.removeHeader("wallet_timestamp")
        builder.addHeader("wallet_timestamp", System.currentTimeMillis().toString())
        builder.removeHeader("wallet_package_name")
        builder.addHeader(
            "wallet_package_name",
            getPackageName()
        )
        builder.removeHeader("wallet_version_name")
        builder.addHeader(
            "wallet_version_name",
            getAppVersionName()
        )
        builder.removeHeader("packageName")
        builder.addHeader("packageName", getPackageName())

        builder.removeHeader("versionCode")
        builder.addHeader("versionCode", CommonModule.baseHeader().versionName)

        builder.removeHeader("deviceModel")
        builder.addHeader("deviceModel", CommonModule.baseHeader().deviceInfo.deviceModel)

        builder.removeHeader("deviceId")
        // Falls back to getUDID() when the base header's device id is null or empty.
        if (CommonModule.baseHeader().deviceInfo.devideId.isNullOrEmpty()) {
            builder.addHeader("deviceId", getUDID())
        } else {
            builder.addHeader("deviceId", CommonModule.baseHeader().deviceInfo.devideId)
        }
        builder.removeHeader("hnidVersion")
        builder.addHeader("hnidVersion", getAppVersionCode("com.hihonor.id").toString())

        if (CommonModule.isGray) {
            builder.addHeader("x-wallet-env", "GRAY")
        }
        //链路追踪id
        val traceId = original.header("traceId")
        builder.removeHeader("traceId")
        builder.addHeader("traceId", traceId.takeIf { !it.isNullOrEmpty() } ?: UUID.randomUUID().toString())
        //签名header
        var body = original.body
        val requestStartTime = System.currentTimeMillis()
        val requestIdBody = generateNonce()
        val url = original.url.toString()
        val buffer = Buffer()
        body?.writeTo(buffer)
        val stringBody = buffer.readUtf8()
        // An empty body is signed as {}; a body that is not a JSON object makes JSONObject throw,
        // and that exception propagates out of intercept.
        val jsonObject = if (stringBody.isEmpty()) JSONObject() else JSONObject(stringBody)
        val apiRouteBefore = ApiService.BASE_URL
        // The signed string is timestamp|nonce|route|json, for example T|N|R|{} for an empty body,
        // where T and N are the values sent as timeStamp and nonce.
        var strSign = "$requestStartTime|$requestIdBody"
        strSign += "|" + MessageDigestUtils.getStrAfter(url, apiRouteBefore)
        strSign += "|" + jsonObject.toString()
        val sss = MessageDigestUtils.sha256(strSign)
        builder.removeHeader("timeStamp")
        builder.addHeader("timeStamp", requestStartTime.toString())
        // The nonce used in the signature replaces the value added at the start, so the header and
        // the signature carry the same nonce.
        builder.removeHeader("nonce")
        builder.addHeader("nonce", requestIdBody)
        builder.removeHeader("appFingerprint")
        builder.addHeader("appFingerprint", getCertFingerprint(getPackageName()))
        builder.removeHeader("x-sign")
        builder.addHeader("x-sign", sss)
        val request = builder.build()
        return chain.proceed(request)
    }
}
