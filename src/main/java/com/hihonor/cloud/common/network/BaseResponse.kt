/*
 * Wraps a server reply as a numeric code, a message and an optional payload. The predicates
 * compare the code against the companion constants, and an absent code defaults to UNKNOWN.
 */
package com.hihonor.cloud.common.network

import androidx.annotation.Keep

/**
 * Universal response
 */
@Keep
data class BaseResponse<out T>(
    val code: Int = UNKNOWN,
    val message: String = "",
    val data: T? = null
) {
    fun isSuccessful(): Boolean {
        return code == SUCCESS
    }

    fun isLoggedOut(): Boolean {
        return code == MISSING
    }

    fun isRepeat(): Boolean {
        return code == REPEAT
    }

    companion object Code {
        const val SUCCESS = 0
        const val UNKNOWN = -9999
        const val MISSING = 428
        const val REPEAT = 120406
    }
}
