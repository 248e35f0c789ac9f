/*
 * A process-wide singleton that sets up the H5 container's supporting modules and holds global
 * switches that pages read, such as theme, font, dark mode, DNS and resource interception. init
 * must come first: isPreLoadedUrl returns false until it has run, and getContext returns null
 * before then. Each init call re-runs the strategy, pre-download and preload setup. Tracking, the
 * plugin services and the idle-time WebView warm-up run only on the first call. The setters write
 * plain fields with no synchronization; only instance (volatile) and isInit (atomic) are guarded
 * for cross-thread use.
 */
package com.hihonor.hm.h5.container;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.util.Consumer;

import com.hihonor.hm.filedownload.ApplicationProvider;
import com.hihonor.hm.filetransferapi.execute.NetworkManager;
import com.hihonor.hm.h5.container.js.permission.JsGroup;
import com.hihonor.hm.h5.container.preload.PreDownloadManager;
import com.hihonor.hm.h5.container.preload.PreloadManager;
import com.hihonor.hm.h5.container.report.H5Tracker;
import com.hihonor.hm.h5.container.strategy.StrategyManager;

import com.hihonor.hm.plugin.service.ConfigManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import retrofit2.Retrofit;

/**
 * h5容器的入口及配置描述
 */
public class H5Container {
    /**
     * volatile makes sure the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile H5Container instance;

    @Deprecated
    Consumer<WebSettings> webSettings;
    private Context mContext;

    /**
     * Set once by init's compareAndSet; it gates the one-time steps and isPreLoadedUrl.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    private String appId = "";
    private String appSecret = "";
    private boolean isAppendTheme = true;
    private boolean isSupportDarkMode = true;
    private boolean followSystemTheme = false;
    private boolean followSystemFont = false;
    private boolean isUseDns = false;
    private boolean shouldInterceptResource = true;
    /**
     * Package-private and null by default.
     */
    Map<String, String> cookies;
    private WebChromeClient webChromeClient;
    private List<JsGroup> userJsGroups;

    /**
     * The outer check avoids locking once the instance exists, and the inner check under the lock
     * stops two racing threads from each constructing one.
     */
    public static H5Container getInstance() {
        if (instance == null) {
            synchronized (H5Container.class) {
                if (instance == null) {
                    instance = new H5Container();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context means the singleton does not hold on to an Activity
        // passed in by a caller.
        mContext = context.getApplicationContext();
        // These three calls sit before the once-only guard, so every init call reaches them, not
        // just the first.
        StrategyManager.getInstance().init(mContext);
        PreDownloadManager.init(mContext);
        PreloadManager.init(mContext);
        // compareAndSet lets exactly one caller through even if two threads race; every later call
        // logs and returns here.
        if (!isInit.compareAndSet(false, true)) {
            H5Logger.i("H5Container", "H5Container has initialized");
            return;
        }
        H5Tracker.initTracking(context);
        initPluginService();
        // 仅在主线程空闲时预先创建一个WebView（使用上下文代理）
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Tracking and plugin setup have already run and isInit stays true, so a later init on
            // the main thread will not schedule the warm-up either.
            H5Logger.w("H5Container", "H5Container init in non main thread");
            return;
        }
        // Returning false removes the idle handler after its first run, so exactly one WebView is
        // created; it is not stored here.
        Looper.myQueue().addIdleHandler(() -> {
            new WebView(new MutableContextWrapper(mContext));
            return false;
        });

    }

    /**
     * Sets up the download and plugin modules that the plugin JS methods use: the application,
     * the plugin folder, and the HTTP clients of the plugin market (HTTP/2 capable and HTTP/1.1).
     */
    private void initPluginService() {
        // The cast requires getApplicationContext to return an Application; any other context type
        // throws ClassCastException here.
        ApplicationProvider.init((Application) mContext);
        ConfigManager.init(mContext);
        String baseUrl = mContext.getString(R.string.plugin_market_url);
        // Retrofit rejects a base URL whose path does not end in '/', so plugin_market_url must
        // follow that or init fails here.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        Retrofit retrofitHttp11 = new Retrofit.Builder().baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().protocols(Collections.singletonList(Protocol.HTTP_1_1)).build())
                .build();
        // The lambdas capture the two instances built above, so every supplier call returns the
        // same client rather than a new one.
        NetworkManager.init(() -> retrofit, () -> retrofitHttp11);
        com.hihonor.hm.plugin.service.network.NetworkManager.init(() -> retrofit);
    }

    public Context getContext() {
        return mContext;
    }

    public void setShouldInterceptResource(boolean shouldInterceptResource) {
        this.shouldInterceptResource = shouldInterceptResource;
    }

    public boolean isShouldInterceptResource() {
        return shouldInterceptResource;
    }

    public void setFollowSystemFont(boolean followSystemFont) {
        this.followSystemFont = followSystemFont;
    }

    public boolean isFollowSystemFont() {
        return followSystemFont;
    }

    /**
     * Turning theme following on also forces font following on, but turning it off leaves the font
     * setting as it was: true then false leaves followSystemFont true.
     */
    public H5Container setFollowSystemTheme(boolean followSystemTheme) {
        this.followSystemTheme = followSystemTheme;
        if (followSystemTheme) {
            setFollowSystemFont(true);
        }
        return this;
    }

    public boolean isFollowSystemTheme() {
        return followSystemTheme;
    }

    public boolean isSupportDarkMode() {
        return isSupportDarkMode;
    }

    public boolean isUseDns() {
        return isUseDns;
    }


    public void setAppendThemeForUrl(boolean isAppendTheme) {
        this.isAppendTheme = isAppendTheme;
    }

    public boolean getAppendThemeForUrl() {
        return this.isAppendTheme;
    }

    /**
     * 判断资源URL是否在H5Container预加载的列表中
     *
     * @param url 需要判断的url
     * @return 返回判断结果，true为在预取列表中，false为不在预取列表中
     */
    @Deprecated
    public boolean isPreLoadedUrl(String url) {
        // Before init this logs an error and answers false instead of querying PreloadManager.
        if (!isInit.get()) {
            H5Logger.e("H5Container", "H5Container has not initialized, should call init() first");
            return false;
        }
        return PreloadManager.getInstance().isPreLoadedUrl(url);
    }

    public String getAppId() {
        return appId;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public List<JsGroup> getUserJsGroups() {
        return userJsGroups;
    }
}
