/*
 * Receives the previous and new network state on each change.
 */
package com.hihonor.cloud.common.utils

public interface OnNetworkStateChangedListener {
    fun onNetworkStateChanged(oldState: NetworkState, newState: NetworkState)
}
