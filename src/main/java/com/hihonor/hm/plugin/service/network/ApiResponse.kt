/*
 * Generic envelope pairing a result code and optional message with a payload.
 */
package com.hihonor.hm.plugin.service.network

import androidx.annotation.Keep

@Keep
data class ApiResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T
)
