/*
 * Plugin type codes, decoded by fromValue with a fallback to APK.
 */
package com.hihonor.hm.plugin.service.enums

/**
 * 插件类型，未知值按APK处理
 */
enum class PluginType(val value: Int) {
    APK(1),   // 插件类型为Apk
    H5(2),   // 插件类型为H5
    PROTOCOL(3),     // 插件类型为协议类
    RN(4);
    companion object {
        /**
         * For example, fromValue(5) returns APK.
         */
        fun fromValue(value: Int): PluginType {
            return PluginType.values().firstOrNull { it.value == value }?: APK
        }
    }
}
