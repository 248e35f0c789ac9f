/*
 * Keeps two network clients in static fields set by init, a default one and one for HTTP/1.1, and
 * hands out their Retrofit instances through a singleton.
 */
package com.hihonor.hm.filetransferapi.execute;

import com.hihonor.hm.filetransferapi.log.TransferLogger;
import com.hihonor.hm.networkkit.interfaces.INetworkClient;

import retrofit2.Retrofit;

/**
 * network manager
 */

public class NetworkManager {
    private static INetworkClient networkClient;
    private static INetworkClient networkClientForHttp1_1;

    private static final class InstanceHolder {
        static final NetworkManager INSTANCE = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Return network builder
     *
     * @return Retrofit builder
     */
    public static void init(INetworkClient client, INetworkClient clientForHttp1_1) {
        networkClient = client;
        networkClientForHttp1_1 = clientForHttp1_1;
    }

    public Retrofit getRetrofit() {
        if (networkClient == null) {
            TransferLogger.e("NetworkManager", "networkClient is null");
        }
        return networkClient.getRetrofit();
    }

    /**
     * Return network builder http1_1
     *
     * @return Retrofit builder
     */
    public Retrofit getRetrofitForHttp1_1() {
        if (networkClientForHttp1_1 == null) {
            TransferLogger.e("NetworkManager", "networkClient1.1 is null");
        }
        return networkClientForHttp1_1.getRetrofit();
    }
}
