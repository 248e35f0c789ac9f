/*
 * Carries a failed request's numeric code and message, shown by toString as code:message.
 */
package com.hihonor.hm.plugin.service.async

class ErrorResponse(private val errCode: Int, val errMsg: String) {
    override fun toString(): String = "$errCode:$errMsg"

    companion object {
        fun buildUnknownError(errMsg: String): ErrorResponse {
            // Fixes the code at -1, so toString yields -1:errMsg.
            return ErrorResponse(-1, errMsg)
        }
    }
}
