/*
 * Maps plugin system codes to constants. UNKNOWN's -1 lies outside the documented codes.
 */
package com.hihonor.hm.plugin.service.enums

/**
 * 	插件适用系统类型，1:android 2:ios 0:两个系统都适用
 */
enum class OsType(
    val value: Int,
) {
    UNKNOWN(-1),
    ALL(0),
    ANDROID(1),
    IOS(2),
    ;
}
