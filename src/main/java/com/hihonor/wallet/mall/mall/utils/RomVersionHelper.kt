/*
 * Reads the UI API level from system properties. It prefers "ro.build.magic_api_level" and falls
 * back to a property name built through AESUtil when the class loads.
 */
package com.hihonor.wallet.mall.mall.utils

import com.hihonor.cloud.common.utils.AESUtil

class RomVersionHelper {
    companion object {
        private val UI_API_LEVEL =
            "ro.build." + AESUtil.generateHwStr() + "_" + AESUtil.generateSomeStr() + "ui_api_level"

        fun getMagicUIApiLevel(): Int {
            val apiLevel = SystemPropertiesCompat.getInt("ro.build.magic_api_level", 0)
            // 0 is also the default value, so a property that is actually set to 0 triggers the
            // fallback as well.
            if (apiLevel == 0) {// 未读取到时回退到旧属性
                return SystemPropertiesCompat.getInt(UI_API_LEVEL, 0)
            }
            return apiLevel;
        }

        // 判断magicui是否小于9.0
        fun isUiKitUnderNine(): Boolean {
            val apiLevel = getMagicUIApiLevel()
            // If neither property can be read, the level is 0 and this returns true.
            return apiLevel < 40
        }
    }
}
