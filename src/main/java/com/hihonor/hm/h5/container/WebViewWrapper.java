/*
 * Hosts an Android WebView inside a RelativeLayout and connects it to the H5 container. The
 * constructor creates the WebView with client proxies, initWebView applies settings, cookies and
 * JS bridge objects once per WebView, and loadUrl sends each URL through the load strategies
 * before loading it. Page scripts subscribe to native events through registerListener, and listen
 * attaches the matching system hooks for network, screenshot and keyboard layout. Those hooks,
 * together with the visibility and configuration callbacks, report through notifyJsEvent to every
 * listener whose event list holds the event name. Detaching from the window calls release, which
 * drops all hooks, destroys the cached JS objects and clears both maps.
 */
package com.hihonor.hm.h5.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.hihonor.hm.h5.container.js.BaseJsObject;
import com.hihonor.hm.h5.container.js.IJsApiProxy;
import com.hihonor.hm.h5.container.js.IWebView;
import com.hihonor.hm.h5.container.js.SupportEvents;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.strategy.StrategyManager;
import com.hihonor.hm.h5.container.utils.AppUtils;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.NetworkUtils;
import com.hihonor.hm.h5.container.utils.NetworkUtils.NetworkType;
import com.hihonor.hm.h5.container.utils.NetworkUtils.OnNetworkStatusChangedListener;
import com.hihonor.hm.h5.container.utils.ScreenShotUtil;
import com.hihonor.hm.h5.container.utils.ServiceLoader;
import com.hihonor.hm.h5.container.utils.ThreadHelper;
import com.hihonor.hm.h5.container.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The wrapper itself is the IWebView, IJsApiProxy and adapter handed to the bridge code, which is
 * why getIJsApiProxy returns this.
 */
public class WebViewWrapper extends RelativeLayout implements IWebView, IJsApiProxy, IWebViewAdapter {
    private static final String TAG = "WebViewWrapper";
    /**
     * Activity content view, looked up lazily in listen the first time keyboard events are
     * registered or unregistered, and measured by onGlobalLayoutListener.
     */
    private View rootView;

    private JsRuleManager jsRuleManager;

    /**
     * Filled once per process from ServiceLoader and shared by every wrapper; initWebView passes
     * the whole set to addJavascriptInterface.
     */
    private static final Set<Class<? extends BaseJsObject>> JSCLASS_OBJECT;

    static {
        final ServiceLoader serviceLoader = ServiceLoader.getInstance();
        JSCLASS_OBJECT = new HashSet<>();
        JSCLASS_OBJECT.addAll(serviceLoader.getAllClasses());
    }

    private AndroidWebViewWrapper aWebViewWrapper;

    /**
     * Holds at most one JS object per class; release calls onDestroy on each value and then
     * empties the map.
     */
    protected final Map<Class<? extends BaseJsObject>, BaseJsObject> jsCache =
            new ConcurrentHashMap<>(4);

    /**
     * Maps each JS notifier to the event names it wants. Insertion order is kept, so events reach
     * notifiers in registration order. Iteration must hold the map's own lock, as isRegisterEvent,
     * listen and notifyJsEvent do.
     */
    private final Map<IJsApiProxy.INotifyJsEvent, List<String>> jsEventMap =
            Collections.synchronizedMap(new LinkedHashMap<>());

    protected WebView mWebView;

    /**
     * Makes initWebView run once per WebView instance; onFinishInflate resets it when it swaps in
     * a new WebView.
     */
    private boolean isInit = false;

    private WebViewClientProxy mWebViewClientProxy;
    private WebChromeClientProxy mWebChromeClientProxy;

    /**
     * Orientation baseline set in onAttachedToWindow, compared in onConfigurationChanged so
     * onRotate fires only on a real change.
     */
    private int currentOrientation;

    private IJsApiProxy.IImplByActivity iImpByActivity;

    /**
     * Last accepted visible height of rootView; 0 means it has not been measured yet.
     */
    private int rootViewVisibleHeight;

    /**
     * Treats a change of more than 200 px in the visible window height as the soft keyboard
     * opening or closing. Smaller changes are ignored and do not move the baseline.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView == null) {
                        return;
                    }
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.height();
                    if (rootViewVisibleHeight == 0) {
                        // 首次记录可见高度
                        rootViewVisibleHeight = visibleHeight;
                        H5Logger.d(TAG, "onKeyboardStateChange: " + rootViewVisibleHeight + ":true");
                        return;
                    }

                    // 视图可见高度未改变
                    if (rootViewVisibleHeight == visibleHeight) {
                        return;
                    }

                    // 视图可见高度变小，说明弹出键盘
                    if (rootViewVisibleHeight - visibleHeight > 200) {
                        notifyJsEvent(SupportEvents.onKeyboardStateChange, true);
                        rootViewVisibleHeight = visibleHeight;
                        H5Logger.d(TAG, "onKeyboardStateChange: " + rootViewVisibleHeight + ":true");
                        return;
                    }

                    // 视图可见高度变大，说明隐藏键盘
                    if (visibleHeight - rootViewVisibleHeight > 200) {
                        notifyJsEvent(SupportEvents.onKeyboardStateChange, false);
                        rootViewVisibleHeight = visibleHeight;
                        H5Logger.d(TAG, "onKeyboardStateChange: " + rootViewVisibleHeight + ":false");
                    }
                }
            };

    /**
     * Delivers the captured file path of each screenshot to JS listeners of onScreenShot.
     */
    private final Consumer<ScreenShotUtil.ScreenShotInfo> screenShotConsumer =
            screenShotInfo -> notifyJsEvent(SupportEvents.onScreenShot, screenShotInfo.getPath());

    /**
     * Registered from initWebView regardless of JS subscriptions. It keeps the cache mode in step
     * with connectivity after the initial choice made there: cache first while offline, default
     * while online.
     */
    private final NetworkUtils.OnNetworkStatusChangedListener netChangeListenerForCache =
            new NetworkUtils.OnNetworkStatusChangedListener() {
                @Override
                public void onDisconnected() {
                    if (mWebView != null) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    }
                }

                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    if (mWebView != null) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    }
                }
            };

    /**
     * Fold state seen at init or at the last configuration change; onFold fires only when the new
     * state differs from this one.
     */
    private boolean isFolderExpand = false;

    private ScreenShotUtil screenShotUtil;

    public WebViewWrapper(Context context) {
        super(context);
        initInConstructor();
    }

    public WebViewWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInConstructor();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor already added its own WebView as child 0, so a WebView declared in
        // layout XML arrives as child 1. That WebView replaces the constructed one, receives the
        // existing client proxies and gets its own initWebView pass.
        if (getChildCount() == 2 && getChildAt(1) instanceof WebView) {
            WebView webView = (WebView) getChildAt(1);
            if (mWebView != null) {
                try {
                    this.removeView(mWebView);
                } catch (Exception e) {
                    H5Logger.e(TAG, "onFinishInflate removeView error: " + e.getMessage(), e);
                } finally {
                    // In finally so the old WebView is destroyed even when removing it from the
                    // layout throws.
                    mWebView.destroy();
                }
            }
            mWebView = webView;
            mWebView.setWebViewClient(mWebViewClientProxy);
            mWebView.setWebChromeClient(mWebChromeClientProxy);
            // Cleared so initWebView does not skip the new WebView because the constructed one was
            // already initialised.
            isInit = false;
            initWebView();
        }
    }

    /**
     * 设置WebView与页面交互回调
     *
     * @param client WebViewClient
     */
    public void setWebViewClient(@Nullable WebViewClient client) {
        // The constructor normally creates the proxy already, so this usually just swaps the
        // delegate. The WebView keeps the same proxy object, and the proxy's own behaviour stays
        // in place.
        if (mWebViewClientProxy == null) {
            mWebViewClientProxy = new WebViewClientProxy(client);
            if (mWebView != null) {
                mWebView.setWebViewClient(mWebViewClientProxy);
            }
        } else {
            mWebViewClientProxy.setDelegate(client);
        }
    }

    /**
     * 设置WebView展示UI效果的回调
     *
     * @param client WebChromeClient
     */
    public void setWebChromeClient(@Nullable WebChromeClient client) {
        // Same pattern as setWebViewClient: a proxy is created only if none exists, and later
        // calls replace its delegate.
        if (mWebChromeClientProxy == null) {
            mWebChromeClientProxy = new WebChromeClientProxy(client);
            if (mWebView != null) {
                try {
                    mWebView.setWebChromeClient(mWebChromeClientProxy);
                } catch (Exception e) {
                    H5Logger.e(TAG, "setWebChromeClient error: " + e.getMessage());
                }
            }
        } else {
            mWebChromeClientProxy.setDelegate(client);
        }
    }

    /**
     * 初始化相关----------------------------------------------------------------start*
     */

    /** 初始化默认配置 */
    protected void initInConstructor() {
        try {
            // Order matters here: the WebView and both proxies must exist before initWebView runs
            // at the end. Any failure in this block is only logged, which can leave the wrapper
            // without a WebView.
            mWebView = new WebView(getContext());
            mWebViewClientProxy = new WebViewClientProxy();
            if (mWebView != null) {
                try {
                    mWebView.setWebViewClient(mWebViewClientProxy);
                } catch (Exception e) {
                    H5Logger.e(TAG, "setWebViewClient error: " + e.getMessage(), e);
                }
            }
            // The chrome proxy starts with the container-wide WebChromeClient as its delegate.
            mWebChromeClientProxy =
                    new WebChromeClientProxy(H5Container.getInstance().getWebChromeClient());
            try {
                // A file-chooser launcher can only be registered when the context is a
                // ComponentActivity. If registration fails, for example after the activity has
                // started or when the class is missing, the error is logged and the proxy has no
                // launcher.
                if (getContext() instanceof ComponentActivity) {
                    final ActivityResultLauncher<String> launcher =
                            ((ComponentActivity) getContext())
                                    .registerForActivityResult(
                                            new ActivityResultContracts.GetContent(),
                                            uri -> {
                                                // The picked uri is passed on as a one-element
                                                // array.
                                                mWebChromeClientProxy.fileChooserResult(
                                                        new Uri[] {uri});
                                            });
                    mWebChromeClientProxy.setFileChooserLauncher(launcher);
                }
            } catch (NoClassDefFoundError | Exception e) {
                H5Logger.e(TAG, "registerForActivityResult error:" + e.getMessage());
            }

            if (mWebView != null) {
                try {
                    mWebView.setWebChromeClient(mWebChromeClientProxy);
                } catch (SecurityException | ClassCastException | IllegalArgumentException e) {
                    H5Logger.e(TAG, "setWebChromeClient error: " + e.getMessage(), e);
                }
                // The WebView fills the wrapper; this makes it child 0, which onFinishInflate
                // relies on.
                this.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Runs only after the WebView is attached and the proxies are set, so settings,
            // cookies and bridge objects apply to this WebView.
            initWebView();
        } catch (Exception e) {
            H5Logger.e(TAG, "init webvieWraper failed :" + e);
        }
    }

    /** 设置与JS互调接口 */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        // Later calls, such as the one in loadUrl, return immediately. Without a WebView nothing
        // is done and isInit stays false.
        if (isInit || mWebView == null) {
            return;
        }
        isInit = true;

        isFolderExpand = DeviceUtil.isFolderExpand(getContext());

        final WebSettings settings = mWebView.getSettings();
        /* 设置默认属性 */
        if (H5Container.getInstance().webSettings != null) {
            H5Container.getInstance().webSettings.accept(settings);
        } else {
            // Geolocation starts disabled; callers can enable it later through
            // setGeolocationEnabled.
            setGeolocationEnabled(false);

            /* 允许使用JS功能 */
            settings.setJavaScriptEnabled(true);
            /* 允许使用DOM local Storage */
            settings.setDomStorageEnabled(true);
            /* 允许访问本地文件 */
            settings.setAllowFileAccess(true);

            /* 设置页面是否应该被加载到概览模式, 即缩小内容适应屏幕宽度 */
            settings.setLoadWithOverviewMode(true);
            /* 支持viewport宽度 */
            settings.setUseWideViewPort(true);

            /* 允许使用JS打开新窗口 */
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            /* 设置混合内容模式 */
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            /* 设置缓存模式 */
            if (NetworkUtils.isNetWorkConnected(getContext())) {
                // 设置系统定义的缓存置换算法，正常流程
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                // 优先使用本地缓存, 无缓存时从网络加载
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // 字体大小调整 清除缓存
            if (H5Container.getInstance().isFollowSystemFont()) {
                // Clears the WebView cache when the container follows the system font.
                mWebView.clearCache(true);
            }

            // Pages loaded from file URLs cannot make requests to other origins.
            settings.setAllowUniversalAccessFromFileURLs(false);

            setPageForceDark();
        }

        // Runs on both branches, so the container cookies are set before any loadUrl reaches the
        // WebView.
        setCookie();

        /* 保持网络感知 */
        NetworkUtils.registerNetworkStatusChangedListener(getContext(), netChangeListenerForCache);

        // The Android bridge wrapper is created per WebView init; it injects the JS object first
        // and then registers every class from JSCLASS_OBJECT.
        aWebViewWrapper = new AndroidWebViewWrapper(this);
        aWebViewWrapper.injectJsObject();
        addJavascriptInterface(JSCLASS_OBJECT);
    }

    @SuppressLint("WrongConstant")
    private void setPageForceDark() {
        // Does nothing unless the WebView supports FORCE_DARK and the container opts into dark
        // mode. It runs at init and again on every configuration change, so the page follows a
        // switch of the system theme.
        if (mWebView != null && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (H5Container.getInstance().isSupportDarkMode()) {
                // app跟随系统切换
                boolean isDarkMode = DeviceUtil.isDarkModeCompat(getContext());
                WebSettingsCompat.setForceDark(
                        mWebView.getSettings(),
                        isDarkMode
                                ? WebSettingsCompat.FORCE_DARK_ON
                                : WebSettingsCompat.FORCE_DARK_OFF);
                // Only in dark mode; the try keeps a failing settings call to a logged warning.
                if (isDarkMode) {
                    try {
                        // The platform call (API 33); the webkit library served here predates it.
                        if (android.os.Build.VERSION.SDK_INT >= 33) {
                            mWebView.getSettings().setAlgorithmicDarkeningAllowed(false);
                        }
                    } catch (Exception e) {
                        H5Logger.w(TAG, "[setPageForceDark]:" + e.getMessage());
                    }
                }
            }
        }
    }

    private void setCookie() {
        Map<String, String> cookies = H5Container.getInstance().cookies;
        // Each entry maps a URL to a ';'-separated cookie string. Third-party cookies are accepted
        // for this WebView, and flush persists the cookies once all are set.
        if (cookies != null && !cookies.isEmpty()) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (mWebView != null) {
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                String str = entry.getValue();
                // Example: "a=1;b=2" under one URL gives two setCookie calls, "a=1" and "b=2".
                // Spaces are not trimmed, so "a=1; b=2" sets " b=2".
                for (String cookie : str.split(";")) {
                    cookieManager.setCookie(entry.getKey(), cookie);
                }
            }
            cookieManager.flush();
        }
    }

    public void addJavascriptInterface(Set<Class<? extends BaseJsObject>> jsClassObject) {
        // Needs aWebViewWrapper, which only initWebView creates; a call before init has no wrapper
        // to delegate to.
        aWebViewWrapper.addJavascriptInterface(jsClassObject);
    }

    /**
     * 加载URL
     *
     * @param url 要加载的Url链接
     */
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /** 加载URL */
    public void loadUrl(String url, ILoadUrlCallback callback) {
        H5Logger.d(TAG, "loadUrl: " + url);
        // 判断是否被任何加载策略拦截
        if (StrategyManager.getInstance()
                .checkInterceptByStrategies(url, mWebView, callback)) {
            // 如果被拦截, 则直接返回, 不继续加载
            return;
        }
        // The strategy check runs before init, so an intercepted URL never triggers settings,
        // cookies or bridge setup.
        initWebView();
        if (mWebView != null) {
            try {
                // The theme is appended before the callback sees the URL, so onPrepareLoad
                // receives the exact string that is loaded.
                if (H5Container.getInstance().getAppendThemeForUrl()) {
                    url = AppUtils.urlAppendTheme(getContext(), url);
                }
                if (callback != null) {
                    callback.onPrepareLoad(url);
                }
                mWebView.loadUrl(url);
            } catch (SecurityException | ClassCastException | IllegalArgumentException e) {
                H5Logger.e(TAG, "setWebChromeClient error: " + e.getMessage(), e);
            }
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public Activity getActivity() {
        return UIUtils.getActivity(getContext());
    }

    @Override
    public void evaluateJavascript(
            final String script, @Nullable final ValueCallback<String> resultCallback) {
        // Posted to the UI thread so it can be called from any thread. The null check happens when
        // the task runs, not when it is posted.
        ThreadHelper.postOnUi(
                () -> {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(script, resultCallback);
                    }
                });
    }

    public void onPermissionResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so the bridge objects that asked for permissions receive the result.
        aWebViewWrapper.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 文件选择结果
        if (requestCode == BaseWebChromeClient.CODE_FILE_CHOOSER) {
            // A successful result with data hands its uri to the file chooser proxy; any other
            // result hands it null, which cancels the chooser. Every result, this code included,
            // is then also passed to aWebViewWrapper.
            if (mWebChromeClientProxy != null) {
                mWebChromeClientProxy.fileChooserResult(resultCode == Activity.RESULT_OK && data != null
                        ? new Uri[] {data.getData()} : null);
            }
        }
        aWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    public void setIImplByActivity(IImplByActivity iImpByActivity) {
        this.iImpByActivity = iImpByActivity;
    }

    public void setGeolocationEnabled(boolean enabled) {
        if (mWebView != null) {
            mWebView.getSettings().setGeolocationEnabled(enabled);
        }
    }

    @Override
    public void setTitleBar(
            String title, int leftButton, int rightButton, int statueBarMode, int color) {
        // The field is read once into a local, so the null check and the call use the same object.
        // Without an activity implementation the title bar calls do nothing.
        IImplByActivity iImp = iImpByActivity;
        if (iImp != null) {
            iImp.setTitleBar(title, leftButton, rightButton, statueBarMode, color);
        }
    }

    @Override
    public void setTitleBarVisible(boolean titleBarVisible) {
        IImplByActivity iImp = iImpByActivity;
        if (iImp != null) {
            iImp.setTitleBarVisible(titleBarVisible);
        }
    }

    @Override
    public void showLoadingView(boolean visibility) {
        IImplByActivity iImp = iImpByActivity;
        // The activity can take over the loading view; when interceptDefaultLoadingView returns
        // true, the built-in view is left untouched.
        if (iImp != null && iImp.interceptDefaultLoadingView(visibility)) {
            return;
        }
        ThreadHelper.postOnUi(
                () -> {
                    // Lookup by the view_loading id decides the action: showing inflates the
                    // default layout only when no such view is found, and hiding removes it only
                    // when found.
                    View loading = findViewById(R.id.view_loading);
                    if (visibility) {
                        if (loading == null) {
                            addView(LayoutInflater.from(getContext())
                                    .inflate(R.layout.container_loading_layout, this, false));
                        }
                    } else {
                        if (loading != null) {
                            removeView(loading);
                        }
                    }
                });
    }
    /** 初始化相关--------------------------------------------------------------------end* */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the orientation baseline that onConfigurationChanged compares against.
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach triggers release, so event hooks and JS objects do not outlive the view's time in
        // a window.
        release();
    }

    /** 释放JS对象 */
    public void release() {
        // A null list goes to resetEventRegister, which removes every system hook; the cache
        // listener is removed separately because initWebView registered it.
        unregisterListener(null);
        NetworkUtils.unregisterNetworkStatusChangedListener(
                getContext(), netChangeListenerForCache);
        // Each cached JS object gets onDestroy before the cache is emptied.
        for (BaseJsObject base : jsCache.values()) {
            base.onDestroy();
        }
        jsCache.clear();
        jsEventMap.clear();
    }

    /** =================================JS事件======================================== */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, such as INVISIBLE or GONE, counts as a pause. Each event
        // is sent only when some listener registered it.
        if (visibility == View.VISIBLE) {
            SupportEvents onResume = SupportEvents.onResume;
            if (isRegisterEvent(onResume)) {
                notifyJsEvent(onResume, null);
            }
        } else {
            SupportEvents onPause = SupportEvents.onPause;
            if (isRegisterEvent(onPause)) {
                notifyJsEvent(onPause, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies force dark so a theme switch carried by this configuration change reaches the
        // page.
        setPageForceDark();
        SupportEvents onRotate = SupportEvents.onRotate;
        if (isRegisterEvent(onRotate)) {
            // Reports only a real orientation change: "false" for portrait and "true" for
            // landscape, and nothing for other values. The baseline is updated only while some
            // listener is registered for onRotate.
            if (currentOrientation != newConfig.orientation) {
                currentOrientation = newConfig.orientation;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    notifyJsEvent(onRotate, "false");
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    notifyJsEvent(onRotate, "true");
                }
            }
        }
        // The fold flag is updated after every configuration change, even when nobody listens, so
        // the next comparison is against the current state.
        final boolean folderExpand = DeviceUtil.isFolderExpand(getContext());
        if (isFolderExpand != folderExpand) {
            SupportEvents onFold = SupportEvents.onFold;
            if (isRegisterEvent(onFold)) {
                notifyJsEvent(onFold, String.valueOf(folderExpand));
            }
        }
        isFolderExpand = folderExpand;
    }

    @Override
    public void registerListener(List<String> event, INotifyJsEvent notifyInterface) {
        // Keyed by notifier, so a second registration with the same notifier replaces its event
        // list; listen then attaches the hooks for the new names.
        jsEventMap.put(notifyInterface, event);
        listen(event, true);
    }

    @Override
    public void unregisterListener(List<String> event) {
        // A null or empty list removes all system hooks but leaves jsEventMap entries as they are;
        // a non-empty list removes just those names from every notifier.
        if (event == null || event.isEmpty()) {
            // 所有事件解除绑定
            resetEventRegister();
        } else {
            listen(event, false);
        }
    }

    private void listen(List<String> event, boolean isRegister) {
        // 监听单个事件
        if (!isRegister) {
            // Removal strips the names from every notifier's list, not just one. Each list is
            // copied before removing, so the caller's original list is never changed.
            synchronized (jsEventMap) {
                for (Map.Entry<IJsApiProxy.INotifyJsEvent, List<String>> entry : jsEventMap.entrySet()) {
                    List<String> remaining = new ArrayList<>(entry.getValue());
                    remaining.removeAll(event);
                    entry.setValue(remaining);
                }
            }
        }

        // Each hook below is attached or removed as a whole, based only on whether the name is in
        // this call's list and not on what other notifiers still want.
        if (event.contains(SupportEvents.onNetChange.name())) {
            if (isRegister) {
                NetworkUtils.registerNetworkStatusChangedListener(getContext(), netChangeListener);
            } else {
                NetworkUtils.unregisterNetworkStatusChangedListener(
                        getContext(), netChangeListener);
            }
        }

        if (event.contains(SupportEvents.onScreenShot.name())) {
            if (isRegister) {
                // The screenshot helper is created on first registration with the application
                // context and reused afterwards.
                if (screenShotUtil == null) {
                    screenShotUtil = new ScreenShotUtil(getContext().getApplicationContext());
                }
                screenShotUtil.registerObserver(screenShotConsumer);
            } else {
                if (screenShotUtil != null) {
                    screenShotUtil.unRegisterObserver(screenShotConsumer);
                }
            }
        }

        if (event.contains(SupportEvents.onKeyboardStateChange.name())) {
            if (isRegister) {
                // rootView is looked up on both paths so removal also works if registration never
                // resolved it. The layout listener is then added to or removed from its tree
                // observer.
                if (rootView == null) {
                    rootView = getActivity().findViewById(android.R.id.content);
                }
                if (rootView != null) {
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            } else {
                if (rootView == null) {
                    rootView = getActivity().findViewById(android.R.id.content);
                }
                if (rootView != null) {
                    rootView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
        }
    }

    /**
     * Removes all three system hooks that listen can attach; removing a hook that was never
     * attached is tolerated by the null checks here.
     */
    private void resetEventRegister() {
        NetworkUtils.unregisterNetworkStatusChangedListener(getContext(), netChangeListener);
        if (screenShotUtil != null) {
            screenShotUtil.unRegisterObserver(screenShotConsumer);
        }
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Translates connectivity changes into onNetChange strings for JS listeners. A disconnect
     * sends "NO", the same string as NETWORK_NO.
     */
    private final OnNetworkStatusChangedListener netChangeListener =
            new OnNetworkStatusChangedListener() {
                @Override
                public void onDisconnected() {
                    notifyJsEvent(SupportEvents.onNetChange, "NO");
                }

                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    // Example: NETWORK_WIFI sends "WIFI". A null or unlisted type leaves netType
                    // null, so the empty check below sends nothing.
                    String netType = null;
                    if (networkType == NetworkType.NETWORK_2G) {
                        netType = "2G";
                    } else if (networkType == NetworkType.NETWORK_3G) {
                        netType = "3G";
                    } else if (networkType == NetworkType.NETWORK_4G) {
                        netType = "4G";
                    } else if (networkType == NetworkType.NETWORK_5G) {
                        netType = "5G";
                    } else if (networkType == NetworkType.NETWORK_WIFI) {
                        netType = "WIFI";
                    } else if (networkType == NetworkType.NETWORK_ETHERNET) {
                        netType = "ETHERNET";
                    } else if (networkType == NetworkType.NETWORK_UNKNOWN) {
                        netType = "UNKNOWN";
                    } else if (networkType == NetworkType.NETWORK_NO) {
                        netType = "NO";
                    }

                    if (!TextUtils.isEmpty(netType)) {
                        notifyJsEvent(SupportEvents.onNetChange, netType);
                    }
                }
            };

    private boolean isRegisterEvent(SupportEvents event) {
        // The quick empty check skips taking the lock; otherwise the result is true as soon as any
        // notifier's list holds the event name.
        if (jsEventMap.isEmpty()) {
            return false;
        }
        synchronized (jsEventMap) {
            for (Map.Entry<IJsApiProxy.INotifyJsEvent, List<String>> entry : jsEventMap.entrySet()) {
                if (entry.getValue().contains(event.name())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** ---------------------------js事件----------------------------- */
    private boolean notifyJsEvent(SupportEvents event, Object obj) {
        return notifyJsEvent(event.name(), obj);
    }

    /**
     * js事件回调接口
     *
     * @param eventName 支持的事件
     * @param object obj
     */
    public boolean notifyJsEvent(String eventName, Object object) {
        return notifyJsEvent(eventName, object, null);
    }

    /**
     * notifyJsEvent
     *
     * @param eventName 事件名称
     * @param object 事件参数
     * @param result 异步获取，js返回
     * @return boolean -是否已注册事件并告知js
     */
    public boolean notifyJsEvent(String eventName, Object object, Consumer<String> result) {
        // Every notifier whose list holds the name is called, in registration order, with the same
        // argument and result consumer. The return value is true when at least one was called;
        // with an empty map it is false and a warning is logged.
        boolean ret = false;
        if (jsEventMap.isEmpty()) {
            H5Logger.w(TAG, "notifyJsEvent fail,hashMap is null");
            return ret;
        }
        synchronized (jsEventMap) {
            for (Map.Entry<IJsApiProxy.INotifyJsEvent, List<String>> entry : jsEventMap.entrySet()) {
                if (entry.getValue().contains(eventName)) {
                    ret = true;
                    entry.getKey().notifyJsEvent(eventName, object, result);
                }
            }
        }
        return ret;
    }
    /** =================================js事件结束========================================= */

    /** ================================规则处理事件======================================== */
    /**
     * 设置规则管理器
     *
     * @param jsRuleManager jsRuleManager
     */
    public void setJsRuleManager(JsRuleManager jsRuleManager) {
        this.jsRuleManager = jsRuleManager;
    }

    /**
     * 获取设置的规则管理器
     *
     * @return JsRuleManager
     */
    @Override
    public JsRuleManager getJsRuleManager() {
        return jsRuleManager;
    }
    /** ================================规则处理结束======================================== */

    @Override
    public String getUrl() {
        if (mWebView == null) {
            return "";
        }

        // The URL is read on the WebView's thread through post, and this thread waits on the
        // latch. The one-element array carries the value out of the lambda.
        final String[] url = {null};
        final CountDownLatch latch = new CountDownLatch(1);

        mWebView.post(
                () -> {
                    if (mWebView != null) {
                        url[0] = mWebView.getUrl();
                    } else {
                        url[0] = "";
                    }
                    latch.countDown();
                });

        // After a timeout of 2 seconds or an interrupt the method returns an empty string; a late
        // post can still write url[0], but that value is no longer returned.
        try {
            // 等待最多2秒
            boolean completed = latch.await(2, TimeUnit.SECONDS);
            if (!completed) {
                H5Logger.w(TAG, "Timeout while waiting for URL from WebView");
                url[0] = "";
            }
        } catch (InterruptedException e) {
            url[0] = "";
        }

        return url[0];
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String s) {
        // Passes the object straight to the WebView under the given name; without a WebView the
        // call does nothing.
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, s);
        }
    }

    @Override
    public IJsApiProxy getIJsApiProxy() {
        // Returns the wrapper itself, since it implements IJsApiProxy.
        return this;
    }
}
