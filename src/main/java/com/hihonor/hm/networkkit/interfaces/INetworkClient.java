package com.hihonor.hm.networkkit.interfaces;

import retrofit2.Retrofit;

/**
 * Interface for an object that wraps a Retrofit instance.
 *
 */
public interface INetworkClient {

    /**
     * Gets the wrapped Retrofit instance.
     *
     * @return a Retrofit instance
     */
    Retrofit getRetrofit();
}
