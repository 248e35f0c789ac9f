/*
 * When the network is connected, clears the title bar for pages whose host is in internalHost and
 * then refreshes the layout. Any other state shows the network-error layout instead.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.NetworkState

import java.net.URI

/** Handles network state updates and clears the title for pages on an internal host. */
internal fun MallMainActivity.handleNetworkState(networkState: NetworkState) {
    if (networkState == NetworkState.Connected) {
        // A malformed currentUrl makes URI throw; the error is only logged, and updateLayout still
        // runs.
        runCatching {
            val urlHost = URI(currentUrl).host
            LogX.i(TAG, "currentUrl urlHost=$urlHost internalHost=$internalHost")
            // A null internalHost counts as not internal, so the title is kept.
            val isInternalHost = internalHost?.contains(urlHost) ?: false
            if (isInternalHost) {
                titleBar.setTitle("")
            }
        }.exceptionOrNull()?.let { e ->
            LogX.e(TAG, "currentUrl urlHost error:${e.message}")
        }
        updateLayout(true)
    } else {
        setLayoutState(MallBaseActivity.LayoutState.NetworkError)
    }
}
