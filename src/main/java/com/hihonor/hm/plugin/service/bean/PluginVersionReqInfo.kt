package com.hihonor.hm.plugin.service.bean

import androidx.annotation.Keep

/**
 * 插件版本请求信息
 *
 * @property pluginNO 插件编号
 * @property currentPluginVersionNO 当前插件版本号
 * @property pluginVersionType 插件版本类型
 * @property deviceInfoList 设备信息列表
 */
@Keep
class PluginVersionReqInfo @JvmOverloads constructor(
    var pluginNO: String,
    var currentPluginVersionNO: String? = null,
    var pluginVersionType: Int? = null,
    var deviceInfoList: List<Any>? = null,
)
