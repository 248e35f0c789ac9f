/*
 * Receives an asynchronous request's outcome: possibly null data on success, or an ErrorResponse
 * on failure.
 */
package com.hihonor.hm.plugin.service.async

interface PluginServiceReqCallback<T> {
    fun onSuccess(data: T?)
    fun onFailed(error: ErrorResponse)
}
