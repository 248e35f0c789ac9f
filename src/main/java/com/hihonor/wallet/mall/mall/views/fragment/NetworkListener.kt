/*
 * Listens for network state changes, records the new state on the fragment and passes handling to
 * NetworkStateChangedHandler in a coroutine on the main page view model's scope.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import androidx.lifecycle.viewModelScope
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.NetworkState
import kotlinx.coroutines.launch

class NetworkListener(
    private val fragment: MallWebFragment,
) : HnNetworkListenerManager.NetworkConnectedListener {
    override fun onNetworkStateChanged(
        oldState: NetworkState,
        newState: NetworkState,
    ) {
        LogX.i(
            "MallWebFragment",
            "newState = $newState",
        )
        // This is stored before the coroutine starts, so the fragment holds the new state even
        // before the handler runs.
        fragment.networkState = newState
        // Launching in viewModelScope cancels the handler if that view model is cleared.
        fragment.mainPageViewModel.viewModelScope.launch {
            NetworkStateChangedHandler(newState, fragment)()
        }
    }
}
