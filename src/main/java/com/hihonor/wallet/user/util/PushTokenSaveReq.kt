package com.hihonor.wallet.user.util

import androidx.annotation.Keep

/**
 *
 * description: Push token 入库请求对象，封装 push token 及其类型。
 */
@Keep
data class PushTokenSaveReq(
    /** push token 字符串 */
    var pushToken: String,
    /** 类型，默认 0 */
    var type: Int = 0
)
