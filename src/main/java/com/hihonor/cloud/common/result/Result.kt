/*
 * Wraps an operation outcome as either Success holding data or Failure holding a Code, with an
 * optional nested Failure and Throwable; the companion factories build each case, and toThrowable
 * turns a Failure into a throwable for callers that expect exceptions.
 */
package com.hihonor.cloud.common.result

import androidx.annotation.Keep
import com.hihonor.cloud.common.error.CODE_EXCEPTION
import com.hihonor.cloud.common.error.Code
import com.hihonor.cloud.common.error.FailureThrowable

sealed class Result<out T> {
    @Keep
    data class Success<out T>(val data: T) : Result<T>()

    @Keep
    data class Failure(
        val code: Code,
        val cause: Failure? = null,
        val throwable: Throwable? = null
    ) : Result<Nothing>()

    /**
     * Failure prints only its code, so the cause and the throwable stay out of logs.
     */
    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Failure -> "Failure[code=$code]"
    }

    companion object {
        fun <T> success(data: T) = Success(data)

        fun failure(code: Code, failure: Failure? = null, throwable: Throwable? = null) =
            Failure(code, failure, throwable)

        fun failure(code: Int, msg: String) = Failure(Code(code, msg))

        fun exception(throwable: Throwable) = Failure(CODE_EXCEPTION, null, throwable)

        fun Failure.toThrowable() = FailureThrowable(this)
    }
}
