/*
 * Reports the system's UI API level as an Int by reading system properties through
 * SystemPropertiesInvoke.getInt, trying a fixed property name first and a generated one second. It
 * logs the result and returns 0 when neither property yields a non-zero value.
 */
package com.hihonor.wallet.commonutil

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.AESUtil
import com.hihonor.cloud.common.utils.TAG
import com.hihonor.wallet.commonutil.SystemUtil.SystemPropertiesInvoke.getInt

object MagicVersionHelper {
    /**
     * The name is assembled from AESUtil string pieces when this object is first used.
     */
    private val UI_API_LEVEL =
        "ro.build." + AESUtil.generateHwStr() + "_" + AESUtil.generateSomeStr() + "ui_api_level"

    /**
     * 返回手机磁能系统版本号
     */
    fun getMagicVersion(): Int {
        val magicSdkInt: Int = getInt("ro.build.magic_api_level", 0)
        var magicVersion = magicSdkInt
        // getInt returns its default 0 when the property is unset or the reflective call fails, so
        // both cases fall through to the second property.
        if (magicSdkInt == 0) {
            magicVersion = getInt(
                UI_API_LEVEL,
                0
            )
        }
        LogX.i(TAG, "magicSdkInt $magicVersion")
        return magicVersion
    }
}
