/*
 * Rewrites the JSON body of each POST request, adding device, platform, country and language
 * fields, then signs the result. The signature is a SHA-256 over timestamp|nonce|route|body, where
 * the body is the rewritten JSON that is also sent. The nonce, timeStamp and x-sign headers
 * replace any headers of the same name. Requests with other methods pass through untouched.
 */
package com.hihonor.wallet.network

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.LanguageUtils
import com.hihonor.cloud.common.utils.getUDID
import com.hihonor.wallet.core.MessageDigestUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.IOException

class BaseCommendRequestInterceptor : Interceptor {

    companion object {
        const val TAG = "BaseRequestInterceptor"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 配置request的公共header
        var requests = chain.request()
        if (requests.method == "POST") {
            var body = requests.body
            val buffer = Buffer()
            body?.writeTo(buffer)
            val stringBody = buffer.readUtf8()
            // An empty body starts as {}; a body that is not a JSON object makes JSONObject throw.
            // put overwrites any key the caller already set.
            val jsonObject = if (stringBody.isEmpty()) JSONObject() else JSONObject(stringBody)

            jsonObject.put("deviceOsVersion", CommonModule.baseHeader().deviceInfo.deviceOsVersion)

            jsonObject.put("clientPlatform", 1)

            // deviceType is 2 when CommonModule.isSDK is set and 1 otherwise.
            jsonObject.put("deviceType", if (CommonModule.isSDK) {
                2
            } else {
                1
            })

            if (CommonModule.baseHeader().deviceInfo.devideId.isNullOrEmpty()) {
                jsonObject.put("deviceId", getUDID())
            } else {
                jsonObject.put("deviceId", CommonModule.baseHeader().deviceInfo.devideId)
            }

            jsonObject.put("country", "CN")

            // This puts the four-character string null, not JSON null, so the key is always
            // present as text.
            jsonObject.put("cplc", "null")

            jsonObject.put("language", LanguageUtils.language)

            LogX.i(TAG, "this $this  jsonObj=$jsonObject")

            val requestIdBody = generateNonce()
            val timestamp = System.currentTimeMillis().toString()
            val url = requests.url.toString()
            val apiRouteBefore = ApiService.BASE_URL
            var strSign = "$timestamp|$requestIdBody"
            strSign += "|" + MessageDigestUtils.getStrAfter(url, apiRouteBefore)
            // The signed JSON and the body sent below are both jsonObject.toString() of the same
            // unchanged object, so they match.
            strSign += "|$jsonObject"
            val sss = MessageDigestUtils.sha256(strSign)
            val builder = requests.newBuilder()
            builder.removeHeader("nonce")
            builder.addHeader("nonce", requestIdBody)
            builder.removeHeader("timeStamp")
            builder.addHeader("timeStamp", timestamp)
            builder.removeHeader("x-sign")
            builder.addHeader("x-sign", sss)

            // The body is always sent as application/json, whatever its original content type was.
            requests = builder.method(requests.method, body = jsonObject.toString().toRequestBody(
                "application/json".toMediaTypeOrNull()
            )).build()
        }

        return chain.proceed(requests)
    }

}
