package com.hihonor.cloud.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Network state of the device, read from ConnectivityManager. */
object NetUtil {
    /** Transport of the active network: "wifi", "mobile", "ethernet", "other" or "none". */
    val NETWORK_TYPE: String
        get() {
            val caps = capabilities() ?: return "none"
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        }

    private fun capabilities(): NetworkCapabilities? = runCatching {
        val cm = WalletContext.sContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.getNetworkCapabilities(cm.activeNetwork)
    }.getOrNull()

    /** An active network that can reach the internet. */
    fun isNetworkConnected(): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** An active network that the system has validated. */
    fun isNetworkAvailable(): Boolean = isNetworkConnected() &&
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
}
