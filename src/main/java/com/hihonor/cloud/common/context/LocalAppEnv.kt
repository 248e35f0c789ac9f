/*
 * Unless passed, type is AppEnv.TEST's when CommonModule.debugEnv() is true at construction,
 * otherwise AppEnv.RELEASE's; isGray defaults to false.
 */
package com.hihonor.cloud.common.context

import androidx.annotation.Keep

import com.hihonor.cloud.common.CommonModule

@Keep
data class LocalAppEnv(
        val type: Int = if (CommonModule.debugEnv()) AppEnv.TEST.type else AppEnv.RELEASE.type,
        val isGray: Boolean = false
)
