package com.hihonor.cloud.common.error

import com.hihonor.cloud.common.result.Result

/**
 * Failure throwable
 *
 * @property failure the failure where this throwable belongs
 */
class FailureThrowable(private val failure: Result.Failure) : Throwable(
    //define the throwable msg
    //first to be used the failure throwable's message
    failure.throwable?.message
    //second, when the failure throwable is null, to be used the message from the failure code
        ?: failure.code.message, failure.throwable
) {
}
