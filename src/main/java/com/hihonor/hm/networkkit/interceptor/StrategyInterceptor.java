/*
 * Lets a pluggable INetworkStrategy rewrite the outgoing request, drive the rest of the OkHttp
 * chain, and post-process the response before earlier interceptors see it.
 */
package com.hihonor.hm.networkkit.interceptor;

import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network strategy execution interceptor.
 * <p>
 * Executes network request and response processing through the configured
 * {@link INetworkStrategy}.
 */
public class StrategyInterceptor implements Interceptor {

    private final INetworkStrategy networkStrategy;

    public StrategyInterceptor(INetworkStrategy networkStrategy) {
        this.networkStrategy = networkStrategy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        NKLogger.d("StrategyInterceptor","strategy name:"+networkStrategy.getName());
        // Order matters here: the rewritten request, not chain.request(), goes to proceed, and
        // whatever interceptResponse returns becomes this interceptor's result.
        Request request=networkStrategy.interceptRequest(chain.request());
        Response response=networkStrategy.proceed(chain,request);
        return networkStrategy.interceptResponse(response);
    }
}
