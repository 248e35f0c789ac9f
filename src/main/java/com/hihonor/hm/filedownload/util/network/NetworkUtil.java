/*
 * Classifies the device's active network as none, Wi-Fi, a cellular generation or other, and
 * separately checks whether that network is validated. getNetType reads the active network's
 * capabilities from ConnectivityManager. For cellular, it asks the DownloadManager singleton
 * whether enhanced features are on, and only then calls getMobileNetType, which needs the
 * READ_PHONE_STATE grant to map the TelephonyManager radio type to 2G–5G. isNetworkAvailable
 * stands alone and uses the stricter validated capability. Both public methods catch exceptions
 * and fall back to a default value instead of throwing.
 */
package com.hihonor.hm.filedownload.util.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.hm.filedownload.DownloadManager;
import com.hihonor.hm.filetransferapi.log.TransferLogger;
import com.hihonor.hm.filetransferapi.util.network.NetType;

public class NetworkUtil {
    /**
     * get current Network Type: wifi, cellular, none or other
     *
     * @param context current context
     * @return NetworkType
     */
    public static NetType getNetType(Context context) throws SecurityException {
        TransferLogger.d("NetworkUtil", "getNetType: Start getting network type");
        // The order of checks sets precedence. No active network, or no INTERNET capability, gives
        // TYPE_NONE; after that Wi-Fi is tested before cellular, so a network carrying both
        // transports reports TYPE_WIFI. Transports matched by neither branch, and any caught
        // exception (a null context included), fall through to TYPE_OTHER.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Get the currently active network. If not, return to TYPE_NONE directly.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                TransferLogger.d("NetworkUtil", "getNetType: No active network");
                return NetType.TYPE_NONE;
            }
            
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            
            // Only NET_CAPABILITY_INTERNET is required here, not validation, so a network that
            // claims internet access but is not yet validated still gets a concrete type.
            if (capabilities == null || !isNetConnected(capabilities)) {
                TransferLogger.d("NetworkUtil", "getNetType: No network capabilities or not connected");
                return NetType.TYPE_NONE;
            }

            // wifi
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                TransferLogger.d("NetworkUtil", "getNetType: Connected to WiFi");
                return NetType.TYPE_WIFI;
            }

            // cellular
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                TransferLogger.d("NetworkUtil", "getNetType: Connected to Cellular");
                // With enhanced features off, every cellular link collapses to TYPE_OTHER; with
                // them on, the result is the generation from getMobileNetType, which can itself
                // still be TYPE_OTHER.
                if (isEnhancedFeatureEnabled()) {
                    // Get mobile network type (2G/3G/4G/5G)
                    NetType mobileNetType = getMobileNetType(context);
                    TransferLogger.d("NetworkUtil", "getNetType: Detailed mobile network type: " + mobileNetType);
                    return mobileNetType;
                } else {
                    TransferLogger.d("NetworkUtil", "getNetType: Enhanced features not enabled, returning TYPE_OTHER");
                    return NetType.TYPE_OTHER;
                }
            }
        }catch (Exception e){
            TransferLogger.e("NetworkUtil", "getNetType: " + e);
        }
        // Reached after a caught exception or when the network is neither Wi-Fi nor cellular, for
        // example Ethernet.
        return NetType.TYPE_OTHER;
    }

    /**
     * Check if enhanced network features are enabled
     * 
     * @return true if enhanced features are enabled, false otherwise
     */
    private static boolean isEnhancedFeatureEnabled() {
        // Any exception from the DownloadManager lookup counts as disabled, so cellular degrades
        // to TYPE_OTHER instead of failing getNetType.
        try {
            boolean enabled = DownloadManager.getInstance().isEnableEnhancedFeatures();
            TransferLogger.SLOGGER.d("NetworkUtil", "isEnhancedFeatureEnabled: " + enabled);
            return enabled;
        } catch (Exception e) {
            TransferLogger.SLOGGER.e("NetworkUtil", "isEnhancedFeatureEnabled: " + e);
            return false;
        }
    }

    /**
     * 获取移动网络类型
     * 
     * @param context 上下文
     * @return NetType 网络类型
     */
    private static NetType getMobileNetType(Context context) {
        TransferLogger.d("NetworkUtil", "getMobileNetType: Start getting mobile network type");
        try {

            TelephonyManager telephonyManager = 
                (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            
            // A null service, a missing permission and an unrecognised radio type all yield
            // TYPE_OTHER, so callers cannot tell these cases apart.
            if (telephonyManager == null) {
                TransferLogger.d("NetworkUtil", "getMobileNetType: TelephonyManager is null");
                return NetType.TYPE_OTHER;
            }
            
            String permissionValue = Manifest.permission.READ_PHONE_STATE;

            // Checked before querying, so without the READ_PHONE_STATE grant the radio type is
            // never read.
            if (ContextCompat.checkSelfPermission(context, permissionValue) != PackageManager.PERMISSION_GRANTED) {
                TransferLogger.e("NetworkUtil", "getMobileNetType: Missing permission: " +permissionValue);
                return NetType.TYPE_OTHER;
            }
            
            int networkType = telephonyManager.getNetworkType();
            TransferLogger.d("NetworkUtil", "Current network type: " + networkType);

            // Example: NETWORK_TYPE_LTE gives TYPE_4G, NETWORK_TYPE_HSPAP gives TYPE_3G and
            // NETWORK_TYPE_EDGE gives TYPE_2G; any constant not listed, NETWORK_TYPE_UNKNOWN
            // included, takes the default and yields TYPE_OTHER.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetType.TYPE_5G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetType.TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetType.TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetType.TYPE_2G;
                default:
                    return NetType.TYPE_OTHER;
            }
        } catch (Exception e) {
            TransferLogger.e("NetworkUtil", "getMobileNetType: " + e);
            return NetType.TYPE_OTHER;
        }
    }
    
    /**
     * check if Network available
     * 
     * @param capabilities Network capabilities
     * @return true: network is available; false: network is unavailable
     */
    private static boolean isNetConnected(@NonNull NetworkCapabilities capabilities) {
        // INTERNET only states that the network is meant to reach the internet and does not
        // confirm reachability, unlike the VALIDATED check in isNetworkAvailable.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Check whether the network is available (supports API 26+)
     * 
     * @param context Context
     * @return true: network is available with capability validation; false: network is unavailable
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null at any step (context, ConnectivityManager, active network, capabilities) returns
        // false, and so does any exception, so true means an active network whose connectivity the
        // system has validated.
        try {
            if (context == null) {
                TransferLogger.w("NetworkUtil", "isNetworkAvailable: context is null");
                return false;
            }
            
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (cm == null) {
                TransferLogger.w("NetworkUtil", "isNetworkAvailable: ConnectivityManager is null");
                return false;
            }

            // Use NetworkCapabilities.NET_CAPABILITY_VALIDATED instead of isConnected deprecated.
            Network activeNetwork = cm.getActiveNetwork();
            if (null == activeNetwork) {
                TransferLogger.d("NetworkUtil", "isNetworkAvailable: active network is null");
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                TransferLogger.d("NetworkUtil", "isNetworkAvailable: network capabilities is null");
                return false;
            }
            // This tests VALIDATED rather than INTERNET, so an unvalidated connection reports
            // false here while getNetType may still report TYPE_WIFI for it.
            boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            TransferLogger.d("NetworkUtil", "isNetworkAvailable: validated=" + validated);
            return validated;
        } catch (Exception e) {
            TransferLogger.e("NetworkUtil", "isNetworkAvailable error: " + e.getMessage());
            return false;
        }
    }
}
