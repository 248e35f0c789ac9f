/*
 * Reports whether the active network reaches the internet, what kind it is and the Wi-Fi SSID, and
 * lets listeners follow changes of the default network. Each listener is paired in CALLBACKS with
 * the platform callback registered for it, which is how unregistering finds the object to hand
 * back. The mobile generation comes from the download module's NetworkUtil and is mapped onto
 * NetworkType.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hihonor.hm.filedownload.util.network.NetworkUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Network state of the container, and listeners of its changes.
 */
public final class NetworkUtils {
    /**
     * Keyed by the listener's equals and hashCode. The value is kept because
     * unregisterNetworkCallback needs the very callback object that was registered.
     */
    private static final Map<OnNetworkStatusChangedListener, ConnectivityManager.NetworkCallback> CALLBACKS =
            new ConcurrentHashMap<>();

    private NetworkUtils() {
    }

    public enum NetworkType {
        NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_5G, NETWORK_WIFI, NETWORK_ETHERNET, NETWORK_UNKNOWN, NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    private static ConnectivityManager cm(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = cm(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        // Only the active network is checked, and it counts as connected when it declares the
        // INTERNET capability, whether or not that capability is validated.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = cm(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // Null here means there is no connectivity service, no active network or no capabilities
        // for it.
        if (caps == null) {
            return NetworkType.NETWORK_NO;
        }
        // Order matters: a network that lists both Wi-Fi and cellular transports reports
        // NETWORK_WIFI, and Ethernet wins over cellular.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.NETWORK_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.NETWORK_ETHERNET;
        }
        // A network with none of these three transports, such as Bluetooth alone, ends here.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The mobile generation comes from the download module's reading of the network.
        switch (NetworkUtil.getNetType(context)) {
            case TYPE_2G:
                return NetworkType.NETWORK_2G;
            case TYPE_3G:
                return NetworkType.NETWORK_3G;
            case TYPE_4G:
                return NetworkType.NETWORK_4G;
            case TYPE_5G:
                return NetworkType.NETWORK_5G;
            // TYPE_NONE, TYPE_WIFI and TYPE_OTHER also land here, because the transport is already
            // known to be cellular.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * @return the SSID of the connected Wi-Fi without quotes, "" when unknown
     */
    public static String getConnectedWifiSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // The SSID is often wrapped in quotes, so "\"Home\"" becomes Home.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static void registerNetworkStatusChangedListener(Context context, OnNetworkStatusChangedListener l) {
        // Null listeners and ones already registered are ignored, so a listener holds at most one
        // platform callback.
        if (l == null || CALLBACKS.containsKey(l)) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The type is read from the active network when the call arrives, not from the
                // network argument.
                l.onConnected(getNetworkType(context));
            }

            @Override
            public void onLost(Network network) {
                // A lost network is reported as a disconnect only if, at that moment, no active
                // network still offers internet, for example when the default network moves from
                // Wi-Fi to mobile.
                if (!isNetWorkConnected(context)) {
                    l.onDisconnected();
                }
            }
        };
        CALLBACKS.put(l, callback);
        // The map entry is stored before registering, so an unregister that follows can find the
        // callback.
        cm(context).registerDefaultNetworkCallback(callback);
    }

    public static void unregisterNetworkStatusChangedListener(Context context, OnNetworkStatusChangedListener l) {
        // remove both finds and drops the entry, so a second unregister of the same listener finds
        // nothing and leaves the platform alone.
        ConnectivityManager.NetworkCallback callback = l == null ? null : CALLBACKS.remove(l);
        if (callback != null) {
            cm(context).unregisterNetworkCallback(callback);
        }
    }
}
