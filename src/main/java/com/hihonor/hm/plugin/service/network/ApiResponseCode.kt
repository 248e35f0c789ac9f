/*
 * Named integer result codes; compare raw codes against each entry's value.
 */
package com.hihonor.hm.plugin.service.network

import androidx.annotation.Keep

@Keep
@Suppress("MagicNumber")
enum class ApiResponseCode(val value: Int) {
    /**
     * 请求成功
     */
    SUCCESS(0),

    /**
     * 请求参数格式错误
     */
    PARAM_ERROR(10001)
}
