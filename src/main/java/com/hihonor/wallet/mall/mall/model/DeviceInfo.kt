/*
 * Device descriptor whose defaults are idType 0, deviceType 1, and empty model and id.
 */
package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

@Keep
data class DeviceInfo(
    val idType: Int = 0,
    val deviceType: Int = 1,
    val deviceModel: String = "",
    val deviceId: String = ""
)
