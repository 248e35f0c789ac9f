/*
 * Launches a suspend block on a background coroutine and reports any exception it throws through
 * an optional callback as an ErrorResponse.
 */
package com.hihonor.hm.plugin.service.ktx

import com.hihonor.hm.plugin.service.async.ErrorResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException

fun Any.asyncCall(failedBlock: ((ErrorResponse) -> Unit)?, execute: suspend () -> Unit) {
    // Each call makes a fresh scope and drops the returned Job, so the work cannot be cancelled
    // from outside; failedBlock runs on a Default dispatcher thread.
    CoroutineScope(Dispatchers.Default).launch {
        try {
            execute()
        } catch (e: Exception) {
            e.printStackTrace()
            // HTTP errors keep their status code; with a null failedBlock errors are only printed.
            when (e) {
                is HttpException -> failedBlock?.invoke(ErrorResponse(e.code(), e.message()))
                is UnknownHostException, is ConnectException, is SocketTimeoutException -> failedBlock?.invoke(
                    ErrorResponse.buildUnknownError("Internet connection has been disconnected")
                )
                else -> failedBlock?.invoke(ErrorResponse.buildUnknownError(e.message ?: "Unknown error"))
            }
        }
    }
}
