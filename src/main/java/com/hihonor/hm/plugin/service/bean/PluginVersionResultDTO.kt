package com.hihonor.hm.plugin.service.bean

import androidx.annotation.Keep

/**
 * 插件版本信息
 *
 * @property pluginNO 插件编号
 * @property pluginType 插件类型
 * @property pluginName 插件名称
 * @property resultCode 结果码
 * @property updatePluginVersionInfo 当前的更新信息
 */
@Keep
open class PluginVersionResultDTO<T>(
    var pluginNO: String? = null,
    var pluginType: Int = 0,
    var pluginName: String? = null,
    var resultCode: Int = 0,
    var updatePluginVersionInfo: T? = null
)
