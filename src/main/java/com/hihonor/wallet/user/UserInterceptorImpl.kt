/*
 * OkHttp interceptor that makes sure user id, session id and device id are present before each
 * request, writes them into headers, and resends the request once when certain response codes come
 * back. The session state lives in CommonModule and is shared by all requests; a response's
 * x-wallet-token header replaces the session id. preLogin and retryValidate are synchronized on
 * the instance. Both block the calling network thread with runBlocking while login runs.
 */
package com.hihonor.wallet.user

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.AESUtil
import com.hihonor.wallet.user.model.WalletUserInfo
import com.hihonor.wallet.user.util.UserUtil
import com.hihonor.wallet.userimpl.UserImpl

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Http 中在请求之前拦截处理用户相关信息
 *
 */

class UserInterceptorImpl : Interceptor {

    private val userImp: UserImpl = UserUtil.userImpl

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        LogX.i(LOG_TAG,"$TAG userId=${SensitiveLog.hideMarkStr(CommonModule.userId)} sessionId isEmpty=${CommonModule.baseHeader().sessionId.isBlank()}, url=${request.url} channelID=${CommonModule.cid}")

        //用户信息缺失时预登录
        if (CommonModule.userId.isEmpty() || CommonModule.baseHeader().sessionId.isEmpty() || CommonModule.baseHeader().deviceInfo.devideId.isEmpty()) {
            // A URL containing "/sdk" marks a request that must not start a fresh login; see
            // preLogin.
            preLogin(request.url.toString().contains("/sdk"))
        }
        // Headers are built after preLogin so they carry any values it just set.
        request = buildOriginRequest(request)
        val response = chain.proceed(request)
        val source = response.body?.source()
        LogX.i(LOG_TAG, "$TAG rsp SESSION_ID isEmpty=${response.headers.get(TOKEN_KEY).isNullOrBlank()}  url=${request.url}")
        response.headers[TOKEN_KEY]?.let {
            CommonModule.baseHeader().sessionId = it
        }
        // Buffers the whole body and reads a clone of the buffer, so the body returned to the
        // caller is still unread.
        source?.request(Long.MAX_VALUE)
        val rspBodyStr = source?.buffer?.clone()?.readString(StandardCharsets.UTF_8)

        rspBodyStr?.let {
            // A body that is not JSON returns the response unchanged; a missing code reads as -1
            // and never retries.
            val rspJsonObject = runCatching { JSONObject(it) }.getOrNull() ?: return response
            val code = rspJsonObject.optInt("code", -1)
            LogX.i(LOG_TAG, "$TAG rsp code=$code, url=${request.url}")
            // Codes 1201 and 1202 always retry; 1002 retries only while no device id is known.
            if (code == 1201 || code == 1202 || (code == 1002 && CommonModule.baseHeader().deviceInfo.devideId.isEmpty())) {
                val oldSession = response.request.headers[TOKEN_KEY] ?: ""
                LogX.i(LOG_TAG, "$TAG code=$code,  reLogin oldSessionId isEmpty=${oldSession.isBlank()}, url${request.url}")
                return retryValidate(chain, request, response, oldSession)
            }
        }
        return response
    }

    /**
     * 进行登录态校验，如果老的sessionId与当前的不一致，则证明登录态已刷新
     */
    @Synchronized
    private fun retryValidate(chain: Interceptor.Chain,
                              request: Request,
                              response: okhttp3.Response,
                              oldSessionId: String): okhttp3.Response {
        var isLogin = true
        // If the old session still contains the current one, no refresh has happened yet, so login
        // runs here. Otherwise another call already refreshed it, and the request is only resent.
        // An empty current session id is contained in any string, so it also leads to login.
        if (oldSessionId.contains(CommonModule.baseHeader().sessionId)) {
            //当前session 是老的，进行session 刷新
            runBlocking {
                isLogin = userImp.isLogin()
                userImp.login(isLogin)
            }
        }
        // When login fails, the original failing response goes back to the caller.
        if (!isLogin) {
            return response
        }
        val request = buildOriginRequest(request)
        LogX.i(
            LOG_TAG,
            "retryValidate userId=${SensitiveLog.hideMarkStr(CommonModule.userId)} sessionId isEmpty=${CommonModule.baseHeader().sessionId.isBlank()},  url=${SensitiveLog.hideMarkStr(request.url.toString())}  channelId=${CommonModule.cid}"
        )
        // The first response is replaced, so it is closed before the resend.
        response.close()
        return chain.proceed(request)
    }

    /**
     * 填充单公共必要Header字段
     */
    private fun buildOriginRequest(mOriginRequest: Request): Request {
        // Each header is removed before it is added, so an existing value is replaced rather than
        // duplicated; hnWalletEnable is only removed.
        return mOriginRequest.newBuilder().apply {
            removeHeader(USER_ID)
            addHeader(USER_ID, CommonModule.userId)

            removeHeader(X_UUID)
            addHeader(X_UUID, CommonModule.uuid)

            removeHeader(DEVICE_ID)
            addHeader(DEVICE_ID, CommonModule.baseHeader().deviceInfo.devideId)

            removeHeader(HN_WALLET)
            removeHeader(CHANNEL_ID)
            addHeader(CHANNEL_ID, CommonModule.cid)
        }.build()
    }

    /**
     * 预登陆
     */
    @Synchronized
    private fun preLogin(isFromSdk: Boolean) {
        runBlocking {
            // Checks again under the lock, so threads that waited while another thread logged in
            // skip the work.
            if (CommonModule.userId.isNotEmpty() && CommonModule.baseHeader().sessionId.isNotEmpty() && CommonModule.baseHeader().deviceInfo.devideId.isNotEmpty()) {
                return@runBlocking
            }
            val userInfo = WalletUserInfo()
            val userIdStr = userInfo.userDetailInfo.userId
            // The stored session is restored without a network login only when all three stored
            // values are non-empty.
            val sessionIdStr = AESUtil.decrypt(userInfo.sessionId)
            val deviceId = userInfo.deviceId
            if (userIdStr.isNotEmpty() && sessionIdStr.isNotEmpty() && deviceId.isNotEmpty()) {
                CommonModule.userId = userIdStr
                CommonModule.accessUserId = userIdStr
                CommonModule.baseHeader().sessionId = sessionIdStr
                CommonModule.setDeviceID(true, deviceId)
                return@runBlocking
            }
            val isLogin = userImp.isLogin()
            // For SDK requests, login runs only if isLogin is already true; otherwise nothing is
            // set and the request goes ahead with the current values.
            if (isFromSdk && !isLogin) {
                LogX.e(LOG_TAG, "http request from sdk, not support login")
                return@runBlocking
            }
            userImp.login(isLogin)
        }
    }

    companion object {
        private const val TAG = "UserInterceptorImpl"
        private const val LOG_TAG = TAG
        private const val TOKEN_KEY = "x-wallet-token"
        private const val USER_ID = "userId"
        private const val X_UUID = "x-uuid"
        private const val DEVICE_ID = "deviceId"
        private const val HN_WALLET = "hnWalletEnable"
        private const val CHANNEL_ID = "cid"
    }
}
