/*
 * Assembles an OkHttpClient from a builder of strategies, interceptors and event listener
 * factories, and hands out one lazily built Retrofit on top of it. Builder.build() applies the
 * queued strategies to the OkHttp builder in the order they were added, then installs a
 * NetworkKitEventListener.Factory that wraps every collected factory. The private constructor
 * builds the OkHttpClient once, registers a report-info provider with ReportManager and starts
 * pre-connecting through PreConnectManager. getRetrofit creates the Retrofit on its first call and
 * reuses it afterwards.
 */
package com.hihonor.hm.networkkit.client;

import android.content.Context;

import com.hihonor.hm.networkkit.connect.PreConnectManager;
import com.hihonor.hm.networkkit.interceptor.StrategyInterceptor;
import com.hihonor.hm.networkkit.interfaces.INetworkClient;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.listener.IEventReportListener;
import com.hihonor.hm.networkkit.listener.NetworkKitEventListener;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * DefaultNetworkKitClient
 *
 */
public class DefaultNetworkKitClient implements INetworkClient {

    /**
     * Key of the map returned by the provider registered in addLiteVersion.
     */
    private final String EVENT_DATA_LITE_VERSION = "lite_version";

    private final OkHttpClient mOkHttpClient;

    private final String baseUrl;

    private List<CallAdapter.Factory> callAdapterFactoryList;

    private List<Converter.Factory> converterFactoryList;

    private final IRetrofitHandler retrofitHandler;

    /**
     * Caller-supplied Retrofit builder; createRetrofit configures this same instance instead of a
     * new one.
     */
    private Retrofit.Builder mRetrofitBuilder;

    /**
     * Null until the first getRetrofit call, which guards it with its lock.
     */
    private Retrofit mRetrofit;

    /**
     * Builder
     */
    public static class Builder {
        private OkHttpClient.Builder okBuilder;

        private String baseUrl;

        private List<CallAdapter.Factory> callAdapterFactoryList;

        private List<Converter.Factory> converterFactoryList;

        /**
         * Insertion order here decides the order of OkHttp interceptors, because build() walks
         * this list front to back.
         */
        private final List<Object> soiList = new ArrayList<>();

        /**
         * Keyed by IStrategy.getName(); build() adds the interceptors or strategies in this list
         * just before that strategy's own setup.
         */
        private Map<String, List<Object>> beforeStrategyMap;

        /**
         * Keyed like beforeStrategyMap, but its entries are added just after that strategy's own
         * setup.
         */
        private Map<String, List<Object>> afterStrategyMap;

        private IRetrofitHandler retrofitBuildingFilter;

        private Retrofit.Builder retrofitBuilder;

        private List<EventListener.Factory> eventListenerFactoryList;

        private Context mContext;

        private IEventReportListener eventReportListener;

        /**
         * Builder
         * @param context context
         */
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * setOkHttpBuilder
         * @param okBuilder okBuilder
         * @return builder
         */
        public Builder setOkHttpBuilder(OkHttpClient.Builder okBuilder) {
            this.okBuilder = okBuilder;
            // The builder's existing event listener factory is saved into the list because build()
            // replaces it with a NetworkKitEventListener.Factory that wraps the list. Without this
            // step that factory would be lost.
            if (okBuilder != null) {
                EventListener.Factory factory = okBuilder.getEventListenerFactory$okhttp();
                if (factory != null) {
                    addEventListenerFactory(factory);
                }
            }
            return this;
        }

        /**
         * addStrategy
         * @param iStrategy iStrategy
         * @return builder
         */
        public Builder addStrategy(IStrategy iStrategy) {
            soiList.add(iStrategy);
            return this;
        }

        /**
         * setBaseUrl
         * @param baseUrl baseUrl
         * @return builder
         */
        @Deprecated
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * addEventListenerFactory
         * @param factory factory
         * @return builder
         */
        public Builder addEventListenerFactory(EventListener.Factory factory) {
            // The list is created on the first add, so it stays null when no factory was ever
            // given.
            if (eventListenerFactoryList == null) {
                eventListenerFactoryList = new ArrayList<>();
            }
            eventListenerFactoryList.add(factory);
            return this;
        }

        /**
         * build
         * @return DefaultNetworkKitClient
         */
        public DefaultNetworkKitClient build() {
            if (okBuilder == null) {
                okBuilder = new OkHttpClient.Builder();
            }
            // Each IStrategy expands to its before list, then initClient for an IConfigStrategy,
            // then a StrategyInterceptor for an INetworkStrategy, then its after list. A class
            // implementing both interfaces gets both steps, and plain Interceptor entries are
            // added directly.
            if (!soiList.isEmpty()) {
                for (Object obj : soiList) {
                    if (obj instanceof Interceptor) {
                        okBuilder.addInterceptor((Interceptor) obj);
                    } else if (obj instanceof IStrategy) {
                        IStrategy iStrategy = (IStrategy) obj;
                        List<Object> beforeInterceptorList = null;
                        if (beforeStrategyMap != null) {
                            beforeInterceptorList = beforeStrategyMap.get(iStrategy.getName());
                        }
                        if (beforeInterceptorList != null) {
                            appendOkHttpInterceptor(okBuilder, beforeInterceptorList);
                        }
                        if (obj instanceof IConfigStrategy) {
                            ((IConfigStrategy) obj).initClient(okBuilder);
                        }
                        if (obj instanceof INetworkStrategy) {
                            // OkHttp calls application interceptors in the order they were added.
                            // For strategies A then B, the chain runs A's before list, A, A's
                            // after list, then B's before list, and so on.
                            okBuilder.addInterceptor(new StrategyInterceptor((INetworkStrategy) obj));
                        }
                        List<Object> afterInterceptorList = null;
                        if (afterStrategyMap != null) {
                            afterInterceptorList = afterStrategyMap.get(iStrategy.getName());
                        }
                        if (afterInterceptorList != null) {
                            appendOkHttpInterceptor(okBuilder, afterInterceptorList);
                        }
                    }
                }
            }
            // Built after all interceptors; it receives a null list when no factory was added.
            NetworkKitEventListener.Factory eventListenerFactory = new NetworkKitEventListener.Factory(mContext, eventListenerFactoryList);
            if (eventReportListener != null) {
                eventListenerFactory.setReportEventListener(eventReportListener);
            }
            // This overwrites whatever factory okBuilder held, which is why setOkHttpBuilder
            // copied that factory first.
            okBuilder.eventListenerFactory(eventListenerFactory);

            // okBuilder is changed in place, so calling build() again on the same Builder adds
            // every interceptor a second time.
            return new DefaultNetworkKitClient(this);
        }

        private void appendOkHttpInterceptor(OkHttpClient.Builder builder, List<Object> interceptorList) {
            // Uses the same dispatch as build() but looks up no nested before or after lists, so
            // entries here never pull in their own neighbours.
            for (Object obj : interceptorList) {
                if (obj instanceof Interceptor) {
                    builder.addInterceptor((Interceptor) obj);
                } else if (obj instanceof IStrategy) {
                    if (obj instanceof IConfigStrategy) {
                        ((IConfigStrategy) obj).initClient(builder);
                    }
                    if (obj instanceof INetworkStrategy) {
                        builder.addInterceptor(new StrategyInterceptor((INetworkStrategy) obj));
                    }
                }
            }
        }
    }

    private DefaultNetworkKitClient(DefaultNetworkKitClient.Builder builder) {
        if (builder.okBuilder == null) {
            mOkHttpClient = new OkHttpClient.Builder().build();
        } else {
            // The client is built once here, and later changes to the OkHttp builder do not reach
            // it.
            mOkHttpClient = builder.okBuilder.build();
        }
        this.baseUrl = builder.baseUrl;
        this.converterFactoryList = builder.converterFactoryList;
        this.callAdapterFactoryList = builder.callAdapterFactoryList;
        this.retrofitHandler = builder.retrofitBuildingFilter;
        this.mRetrofitBuilder = builder.retrofitBuilder;
        addLiteVersion();
        startPreConnect();
    }

    private void addLiteVersion() {
        // Every client construction registers a provider on the ReportManager singleton, and each
        // call to the provider returns a fresh map.
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> versionMap = new HashMap<>();
            versionMap.put(EVENT_DATA_LITE_VERSION, "1.9.1");
            return versionMap;
        });
    }

    /**
     * Starts pre-connecting with the http client.
     */
    private void startPreConnect() {
        // Runs in the constructor, so pre-connecting starts before any Retrofit is requested.
        PreConnectManager.getInstance().startPreConnect(mOkHttpClient);
    }

    public OkHttpClient getHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        } else {
            Call.Factory callFactory = getRetrofit().callFactory();
            return (OkHttpClient) callFactory;
        }
    }

    @Override
    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = createRetrofit();
        }
        return mRetrofit;
    }

    private Retrofit createRetrofit() {
        Retrofit.Builder builder = mRetrofitBuilder;
        if (builder == null) {
            builder = new Retrofit.Builder();
        }
        // Retrofit.Builder.build() throws when no base URL was set, so without setBaseUrl the
        // supplied builder or the handler must provide one.
        if (baseUrl != null) {
            builder.baseUrl(baseUrl);
        }
        // The client is set before the handler runs, so the handler can still replace it.
        builder.client(mOkHttpClient);
        if (callAdapterFactoryList != null) {
            for (CallAdapter.Factory callAdapterFactory : callAdapterFactoryList) {
                builder.addCallAdapterFactory(callAdapterFactory);
            }
        }
        if (converterFactoryList != null) {
            for (Converter.Factory converterFactory : converterFactoryList) {
                builder.addConverterFactory(converterFactory);
            }
        }
        if (retrofitHandler != null) {
            // The handler may return a different builder; everything after this line is applied to
            // the returned one.
            builder = retrofitHandler.getRetrofitConfig(builder);
        }

        // Retrofit tries converter factories in the order they were added, so caller converters
        // take precedence. Scalars come before Gson because Gson would otherwise also claim String
        // and primitive bodies as JSON.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }
}
