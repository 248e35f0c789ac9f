/*
 * Reports connectivity changes to one optional listener as a pair of previous and current
 * NetworkState, remembering the last state it reported; the first event compares against Unknown.
 */
package com.hihonor.cloud.common.utils

import android.net.ConnectivityManager
import android.net.Network

class AppNetworkCallback : ConnectivityManager.NetworkCallback() {

  /**
   * 最近一次网络的状态
   */
  private var lastState: NetworkState = NetworkState.Unknown
  private var onNetworkStateChangedListener: OnNetworkStateChangedListener? = null

  /**
   * Passing null stops further notifications.
   */
  fun setOnNetworkStateChangedListener(onNetworkStateChangedListener: OnNetworkStateChangedListener?) {
    this.onNetworkStateChangedListener = onNetworkStateChangedListener
  }

  override fun onAvailable(network: Network) {
    super.onAvailable(network)
    val currentState = NetworkState.Connected
    // Repeats are not filtered, so a second onAvailable reports Connected to Connected.
    onNetworkStateChangedListener?.onNetworkStateChanged(lastState, currentState)
    lastState = currentState
  }

  override fun onLost(network: Network) {
    super.onLost(network)
    val currentState = NetworkState.Disconnected
    onNetworkStateChangedListener?.onNetworkStateChanged(lastState, currentState)
    lastState = currentState
  }
}
