package com.hihonor.wallet.user.util

import androidx.annotation.Keep

/**
 * [ApiService.verifyAuthCode] 的请求体。
 *
 * @property code 授权码（authCode）。
 * @property sessionId Session ID，需与 code 配合使用。
 */
@Keep
data class AuthCodeReq(
    val code: String = "",
    val sessionId: String = ""
)
