/*
 * Holds one agreement-signing record whose fields all default, so it can be built with no
 * arguments.
 */
package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

@Keep
data class SignInfo(
    var agrType: Int = 0,
    var country: String = "",//国家码
    var branchId: Int = 0,//国家分支
    var signTime: Long = 0,//签署时间 long类型
    var language: String = "",
    var isAgree: Boolean = false,//是否同意
    var contentTag: String = "default",
)
