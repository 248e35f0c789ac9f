/*
 * Retypes a result whose payload is any PluginInfo as UpdatePluginVersionInfo or
 * DirectRequestPluginInfo, building a new result that copies the other four fields.
 */
@file:JvmName("PluginVersionResultDTOKt")

package com.hihonor.hm.plugin.service.bean

/**
 * 将[PluginVersionResultDTO]中泛型转换为[PluginInfo.UpdatePluginVersionInfo]
 */
fun PluginVersionResultDTO<out PluginInfo>.toUpdatePluginInfo(): PluginVersionResultDTO<PluginInfo.UpdatePluginVersionInfo> {
    // A null payload stays null; the !! is needed because Kotlin cannot smart-cast a var property
    // declared on another class.
    return PluginVersionResultDTO(
        pluginNO,
        pluginType,
        pluginName,
        resultCode,
        if (updatePluginVersionInfo == null) null else PluginInfo.asUpdatePluginVersionInfo(updatePluginVersionInfo!!)
    )
}

/**
 * 将[PluginVersionResultDTO]中泛型转换为[PluginInfo.DirectRequestPluginInfo]
 */
fun PluginVersionResultDTO<out PluginInfo>.toDirectPluginInfo(): PluginVersionResultDTO<PluginInfo.DirectRequestPluginInfo> {
    return PluginVersionResultDTO(
        pluginNO,
        pluginType,
        pluginName,
        resultCode,
        if (updatePluginVersionInfo == null) null else PluginInfo.asDirectRequestPluginInfo(updatePluginVersionInfo!!)
    )
}
