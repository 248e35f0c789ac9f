package com.hihonor.cloud.common.network.model

import androidx.annotation.Keep
import kotlin.jvm.Volatile

/**
 * Common request headers
 *
 * @property versionName Client version name
 * @property sessionId Session ID
 * @property deviceInfo Device info
 */
@Keep
data class BaseHeader(
    @Volatile var versionName: String = "",
    @Volatile var sessionId: String = "",
    @Volatile var deviceInfo: DeviceInfo
)
