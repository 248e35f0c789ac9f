package com.hihonor.cloud.common.network.model

import androidx.annotation.Keep
import kotlin.jvm.Volatile

/**
 * Device Info
 *
 * @property devideId Device id
 * @property deviceModel Device model
 * @property deviceOsVersion Device OS version
 */
@Keep
data class DeviceInfo(
    @Volatile var devideId: String,
    @Volatile var deviceModel: String,
    @Volatile var deviceOsVersion: String
)
