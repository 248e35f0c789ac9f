/*
 * Applies a network state change to the web activity. When connected, it clears the title bar if
 * the current URL's host is internal, then refreshes the layout. Any other state switches to the
 * network error layout.
 */
package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.NetworkState
import java.net.URI

class NetworkStateUpdater(
    private val newState: NetworkState,
    private val activity: YoyoWebActivity
) {
    fun update() {
        if (newState == NetworkState.Connected) {
            try {
                // A malformed currentUrl makes URI throw. The catch below only logs it, so the
                // layout update still runs.
                val urlHost = URI(activity.currentUrl).host
                LogX.i(activity.TAG, "currentUrl urlHost=$urlHost internalHost=${activity.internalHost}")
                // Internal pages supply their own title, so clear the bar's one.
                if (activity.internalHost?.contains(urlHost) == true) {
                    activity.titleBar.setTitle("")
                }
            } catch (e: Throwable) {
                LogX.e(activity.TAG, "currentUrl urlHost error:${e.message}")
            }
            activity.updateLayout(true)
        } else {
            activity.setLayoutState(MallBaseActivity.LayoutState.NetworkError)
        }
    }
}
