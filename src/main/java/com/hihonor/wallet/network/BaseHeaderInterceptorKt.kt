/*
 * Builds a 16-digit decimal nonce from the current millisecond time, padding it with secure random
 * digits when the time has fewer than 16 digits.
 */
@file:JvmName("BaseHeaderInterceptorKt")

package com.hihonor.wallet.network

import com.hihonor.cloud.common.utils.SecureRandomUtil

fun generateNonce(): String {
    val digits = 16 //位数

    val timestamp = System.currentTimeMillis() // 获取毫秒时间戳

    var nonce = ""
    val timestampLength = timestamp.toString().length

    if (timestampLength == digits) {
        nonce = timestamp.toString()
    } else if (timestampLength > digits) {
        nonce = timestamp.toString().substring(0, digits)
    } else {
        // For a 13-digit time, diff is 3 and pows is 1000, so nonce = time*1000 + r with r in
        // 0..999.
        val diffLength = (digits - timestampLength).toDouble()
        val pows = Math.pow(10.0, diffLength)

        val randomNumber = SecureRandomUtil.getSecureRandom().nextInt(pows.toInt())
        nonce = (timestamp * pows + randomNumber).toLong().toString()
    }

    return nonce
}
