/*
 * Turns a Retrofit response holding a BaseResponse into a Result that carries the payload on
 * business success. Business and HTTP errors are thrown on purpose, then caught by runCatching and
 * returned as Result.exception, so the function reports failures rather than throwing them.
 */
@file:JvmName("BaseResponseKt")

package com.hihonor.cloud.common.network

import com.hihonor.cloud.common.error.CODE_NETWORK_BUSINESS_ERROR
import com.hihonor.cloud.common.error.CODE_NETWORK_LINK_ERROR
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.result.Result
import com.hihonor.cloud.common.result.Result.Companion.toThrowable
import retrofit2.Response

fun <T> Response<BaseResponse<T>>.businessDataOrException(tag: String, business: String): Result<T> {
    var result: Result<T>? = null
    runCatching {
        if (isSuccessful) {
            // A missing body falls back to the HTTP status and message
            result = body()?.run {
                if (isSuccessful()) {
                    LogX.d(tag, "$business success")
                    // A success code with null data throws here and is returned as
                    // Result.exception.
                    Result.success(data!!)
                } else {
                    LogX.e(tag, "Failed to get $business: $message")
                    throw Result.failure(CODE_NETWORK_BUSINESS_ERROR.code, message).toThrowable()
                }
            } ?: Result.failure(code(), message())
        } else {
            throw Result.failure(CODE_NETWORK_LINK_ERROR, Result.failure(code(), message())).toThrowable()
        }
    }.onFailure {
        LogX.d(tag, "$business.onFailure", it)
        result = Result.exception(it)
    }.onSuccess {
        LogX.d(tag, "$business.onSuccess")
    }
    // Every path either assigns result or throws into onFailure, which assigns it.
    return result!!
}
