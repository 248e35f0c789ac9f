/*
 * Immutable device and client details; @Keep stops shrinking tools from removing or renaming the
 * class and its members.
 */
package com.hihonor.cloud.common.context

import androidx.annotation.Keep

@Keep
data class EnvInfo(
        val deviceName: String,
        val deviceModel: String,
        val deviceOsVersion: String,
        val clientVersion: String,
        val clientAppId: String,
        val clientAppHash: String,
        val deviceType: Int
)
