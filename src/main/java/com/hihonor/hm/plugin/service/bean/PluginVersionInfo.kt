package com.hihonor.hm.plugin.service.bean

import androidx.annotation.Keep

/**
 * updateType 0, the default, means neither full (1) nor diff (2).
 */
@Keep
data class PluginVersionInfo(
    var updateType: Int = 0,//用于区别新老下载（  1代表全量  2差分）
    var size: Long = 0L,//插件大小单位Byte
    var downloadUrl: String? = null,//插件下载地址
    var iconUrl: String? = null,
    val signature: String? = null,//签名
    var signatureV2: String? = null,//签名v2
    var releaseTime: Long = 0L,//yyyy-MM-dd HH:mm:ss转时间戳，单位秒。
)
