/*
 * Immutable data class holding a request URL, user and device ids, a token and its refresh
 * timestamp; @Keep stops minification from removing it.
 */
package com.hihonor.wallet.mall.mall.infra.utils

import androidx.annotation.Keep

@Keep
data class RequestHeaderInfo(

    /**
     * 请求的url
     */
    val url: String,

    /**
     * 用户id
     */
    val userId: String,

    /**
     * 用户token
     */
    val token: String,

    /**
     * 设备id
     */
    val deviceId: String,

    /**
     * token刷新时间戳
     */
    val tokenRefreshTime: Long
)
