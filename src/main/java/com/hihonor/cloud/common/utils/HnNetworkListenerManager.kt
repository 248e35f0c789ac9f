/*
 * Relays changes of the default network to registered listeners. registerNetworkListener attaches
 * a new callback to ConnectivityManager. The callback turns onAvailable and onLost into the
 * Connected and Disconnected states and passes each change, with the previous state it remembers,
 * to every listener in the shared list. Listeners are added and removed under the object lock, and
 * the copy-on-write list, created lazily, can be iterated on the callback thread while it changes.
 */
package com.hihonor.cloud.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.hihonor.cloud.common.log.LogX
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("MissingPermission")
object HnNetworkListenerManager {
    private val TAG = this::class.java.simpleName
    /**
     * Stays null until the first addListener or removeListener call. While it is null,
     * notification reaches no one.
     */
    private var mListenerList: MutableList<NetworkConnectedListener>? = null

    fun registerNetworkListener(
        application: Context
    ) {
        // Each call registers another callback with its own lastState, so calling this twice makes
        // each listener receive every change twice.
        LogX.i(TAG, "registerNetworkListener start")
        (application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(
            HnNetworkCallback()
        )
    }

    private fun notifyAllListeners(oldState: NetworkState, newState: NetworkState) {
        mListenerList?.forEach {
            it.onNetworkStateChanged(oldState, newState)
        }
    }

    interface NetworkConnectedListener {
        fun onNetworkStateChanged(oldState: NetworkState, newState: NetworkState)
    }

    @Synchronized
    fun addListener(listener: NetworkConnectedListener?) {
        if (listener == null) {
            return
        }

        if (mListenerList == null) {
            mListenerList = CopyOnWriteArrayList()
        }

        // Duplicates are ignored, so one listener gets each change once.
        if (mListenerList!!.contains(listener)) {
            return
        }

        mListenerList!!.add(listener)
        LogX.i(TAG, "addNetworkChangeListener $listener")
    }

    @Synchronized
    fun removeListener(listener: NetworkConnectedListener?) {
        if (listener == null) {
            return
        }

        if (mListenerList == null) {
            // Creating an empty list here means the contains check below simply returns.
            mListenerList = CopyOnWriteArrayList()
        }

        if (!mListenerList!!.contains(listener)) {
            return
        }

        mListenerList!!.remove(listener)
        LogX.i(TAG, "removeNetworkChangeListener $listener")
    }

    private class HnNetworkCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Starts at Unknown, so the first report is Unknown to Connected or Unknown to
         * Disconnected.
         */
        private var lastState: NetworkState = NetworkState.Unknown
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            val newState = NetworkState.Connected
            LogX.i(TAG, "onAvailable mListenerList=$mListenerList")
            notifyAllListeners(lastState, newState)
            // Updated after notifying, so listeners receive the state being left as oldState.
            lastState = newState
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            LogX.i(TAG, "onLost mListenerList=$mListenerList")
            val newState = NetworkState.Disconnected
            notifyAllListeners(lastState, newState)
            lastState = newState
        }
    }
}
