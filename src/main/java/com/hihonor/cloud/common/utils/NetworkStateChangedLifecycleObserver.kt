/*
 * Ties network-change callbacks to the lifecycle of an owner that is both a Context and an
 * OnNetworkStateChangedListener; any other owner is ignored. ON_CREATE hands the owner to one
 * shared callback and registers it for default-network changes. ON_DESTROY clears the owner,
 * unregisters that same callback and detaches this observer. Every failure is logged, never
 * rethrown.
 */
package com.hihonor.cloud.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hihonor.cloud.common.log.LogX
import kotlin.LazyThreadSafetyMode

internal class NetworkStateChangedLifecycleObserver : LifecycleEventObserver {
    /**
     * Created once and reused, so the instance unregistered on ON_DESTROY is the one registered on
     * ON_CREATE.
     */
    private val networkCallback by lazy(LazyThreadSafetyMode.NONE) {
        AppNetworkCallback()
    }

    /**
     * Fetched from WalletContext.sContext on the first qualifying event, not from the owner.
     */
    private lateinit var connectivityManager: ConnectivityManager

    @SuppressLint("MissingPermission")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (source !is OnNetworkStateChangedListener) {
            return
        }
        if (source !is Context) {
            return
        }
        try {
            if (!::connectivityManager.isInitialized) {
                val context = WalletContext.sContext
                connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
            if (event == Lifecycle.Event.ON_CREATE) {
                networkCallback.setOnNetworkStateChangedListener(source)
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                networkCallback.setOnNetworkStateChangedListener(null)
                connectivityManager.unregisterNetworkCallback(networkCallback)
                source.lifecycle.removeObserver(this)
            }
        } catch (ex: Exception) {
            // ConnectivityManager throws if a callback is registered twice or unregistered without
            // registration; such errors end up here.
            LogX.e(getTAG(this),"onStateChanged ex = ${ex.message}")
        }
    }

    companion object
}
