/*
 * Three singleton connectivity states, so a when over them can be exhaustive without an else
 * branch.
 */
package com.hihonor.cloud.common.utils

sealed class NetworkState {
    object Connected : NetworkState()   // 网络已连接
    object Disconnected : NetworkState() // 网络已断开
    object Unknown : NetworkState()     // 未知状态
}
