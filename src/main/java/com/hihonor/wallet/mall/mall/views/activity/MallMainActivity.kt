/*
 * Shows the mall's H5 page in a WebViewWrapper, or one of several error and not-supported views in
 * its place. onCreate sets up the web view, its web and chrome clients, the title bar and two
 * lifecycle coroutines. onResume calls updateLayout, which picks a LayoutState from the child-use
 * mode, the network, the account type and a change of signed-in user. It then either reloads,
 * shows the loaded page or starts the access check. loadUrl starts a load together with an
 * 8-second timeout, and setLayoutState keeps exactly one of five content views visible.
 * finishLoaded, currentUrl, networkState and initialized are shared by these steps.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.hihonor.cloud.activity.requestMultiplePermissions
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.NetworkState
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.goToSettingNetwork
import com.hihonor.cloud.common.utils.isNightMode
import com.hihonor.cloud.walletCommon.R as CommonR
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.hm.h5.container.js.SupportEvents
import com.hihonor.hm.h5.container.utils.DeviceUtil
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils.setOnDebouncedClickListener
import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.mall.mall.infra.web.WebViewUtils
import com.hihonor.wallet.mall.mall.views.HnTitleBar
import com.hihonor.wallet.mall.mall.views.viewmodels.MainPageViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Full-screen H5 page of the mall with the JS bridge (extras url, showTitle, titleName, clearTask,
 * forceDark, allowBack). Its web client, access check, network and SIM handling are the
 * MallMainActivity* helpers of this package.
 */
open class MallMainActivity : MallBaseActivity(), HnNetworkListenerManager.NetworkConnectedListener {
    /**
     * currentUser is static, so every instance of this activity reads and writes the same value.
     * thirdWebUrls reads the string-array resource only when it is first accessed.
     */
    companion object {
        /**
         * Holds the account id the page was last loaded for. updateLayout compares it with
         * CommonModule.userId and reloads when the user has switched.
         */
        internal var currentUser = ""
        internal val thirdWebUrls: Array<String> by lazy {
            WalletContext.sContext.resources.getStringArray(CommonR.array.honor_wallet_sys_web_urls)
        }
    }

    /**
     * Built by loadInternalHost on first access. LazyThreadSafetyMode.NONE adds no locking, so
     * this must only be read from one thread.
     */
    internal val internalHost: ArrayList<String>? by lazy(LazyThreadSafetyMode.NONE) { loadInternalHost() }
    private val mainPageViewModel = MainPageViewModel()
    internal val titleBar: HnTitleBar by lazy { findViewById(R.id.title_bar) }
    internal val progressBar: ProgressBar by lazy { findViewById(R.id.load_progress_bar) }
    private val loadingView: HwColumnLinearLayout by lazy { findViewById(R.id.layout_loading) }
    private val networkErrorView: ConstraintLayout by lazy { findViewById(R.id.layout_network_error) }
    private val failureView: HwColumnLinearLayout by lazy { findViewById(R.id.layout_failure) }
    private val notSupportView: HwColumnLinearLayout by lazy { findViewById(R.id.layout_not_support) }
    /**
     * Assigned in onCreate. Any method that touches it before then throws, including
     * setTitleBarState.
     */
    internal lateinit var webViewWrapper: WebViewWrapper
    /**
     * Caches the url getter's result. While it is empty, the next read of url takes the intent's
     * "url" extra.
     */
    internal var currentUrl = ""
    internal var loadingUrl = ""
    internal var finishLoaded = false
    internal var loadSuccess = true
    /**
     * onLoadUrlEvent logs this code whenever it is called with an empty errorCode.
     */
    internal var loadErrorCode = 1
    private var backPressEnable = true
    /**
     * Set at the end of the first onResume. Until then updateLayout checks the network with
     * NetUtil and does not treat a user change as a reason to reload.
     */
    private var initialized = false
    /**
     * Starts as Connected and is replaced on every onNetworkStateChanged.
     */
    private var networkState: NetworkState = NetworkState.Connected
    /**
     * At most one timeout is pending, because loadUrl cancels the previous job before starting a
     * new one.
     */
    private var loadTimeoutJob: Job? = null

    /** The page to load: the intent's url, with darkMode=1 while the night mode is on. */
    internal val url: String
        get() {
            // Every read rewrites currentUrl. In night mode, "page?x=1" becomes
            // "page?x=1&darkMode=1" and "page" becomes "page?darkMode=1". In day mode, a url
            // containing the flag is passed to removeDarkModeParam.
            if (currentUrl.isEmpty()) {
                currentUrl = intent.getStringExtra("url").orEmpty()
            }
            if (isNightMode()) {
                if (!currentUrl.contains("darkMode=1")) {
                    currentUrl += (if (currentUrl.contains("?")) "&" else "?") + "darkMode=1"
                }
            } else if (currentUrl.contains("darkMode=1")) {
                currentUrl = removeDarkModeParam(currentUrl)
            }
            return currentUrl
        }

    /**
     * webViewWrapper must be assigned before setTitleBarState, which reads its layout params. The
     * network listener is registered first and is removed again in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HnNetworkListenerManager.addListener(this)
        setContentView(R.layout.honor_loan_main_activity)
        // Runs on the application scope, so this login call is not cancelled when the activity is
        // destroyed.
        CommonModule.applicationCoroutineScope().launch { loanCore.initLogin() }
        // Only filled when blank. A value left by an earlier instance is kept, so a user change is
        // still detected.
        if (currentUser.isBlank()) {
            currentUser = CommonModule.userId
        }
        enableBackPress(intent.getBooleanExtra("allowBack", true))
        webViewWrapper = findViewById(R.id.web_view_container)
        WebViewUtils(this, webViewWrapper.webView).initViewView()
        webViewWrapper.webView.webViewClient = MallWebViewClient(this)
        webViewWrapper.webView.webChromeClient = object : WebChromeClient() {
            // Asks for coarse location and hands the page's callback and origin to
            // GeolocationPermissionPrompt.
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback?) {
                requestMultiplePermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    GeolocationPermissionPrompt(callback, origin))
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                setH5Title(view)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                // Maps web resources to Android permissions and drops any other resource. For
                // example, a request for video and audio asks for CAMERA and RECORD_AUDIO, while a
                // request with neither gives an empty array.
                val permissions = request.resources.mapNotNull {
                    when (it) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                        else -> null
                    }
                }
                requestMultiplePermissions(permissions.toTypedArray(), PermissionCallbackSetter(request, request))
            }
        }
        setTitleBarState(intent.getBooleanExtra("showTitle", false), intent.getStringExtra("titleName") ?: "")
        // The bottom margin of the web container is set from the navigation bar height through a
        // callback.
        getNavigationBarHeight(bottomMarginSetter(webViewWrapper.layoutParams as RelativeLayout.LayoutParams))
        // Both coroutines run in lifecycleScope, so they are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { observeInitFlow() }
        lifecycleScope.launch { SimEventObserver(false, this@MallMainActivity).observe() }
    }

    override fun onResume() {
        super.onResume()
        // updateLayout runs before initialized is set. On the first resume, the network is
        // therefore checked with NetUtil and a user change does not cause a reload.
        updateLayout()
        // A failure while notifying the page is swallowed, so resuming still completes.
        runCatching { webViewWrapper.notifyJsEvent("onLoanResume", true) }
        initialized = true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Cookies are set for every new intent, but the page only reloads when clearTask is true.
        // Without a "url" extra, the current url is reloaded and its dark-mode flag is adjusted
        // again by the url getter.
        MallCookieManager.setCookies()
        if (intent?.getBooleanExtra("clearTask", false) == true) {
            intent.getStringExtra("url")?.let { currentUrl = it }
            loadUrl(url)
        }
    }

    /** Shows the page, or the state that keeps it from loading. */
    internal fun updateLayout(netRefresh: Boolean = false) {
        LogX.i(TAG, SensitiveLog.hideMarkLog("updateLayout currentUser=$currentUser userId=${CommonModule.userId} netRefresh=$netRefresh"))
        // The first matching branch wins. Child-use mode outranks a network error, and a network
        // error outranks the account checks. For example, account type 1 while offline shows
        // NetworkError.
        when {
            mainPageViewModel.isChildUseModel() -> setLayoutState(LayoutState.NotSupportChildUse)
            (!initialized && !NetUtil.isNetworkAvailable()) || networkState == NetworkState.Disconnected ->
                setLayoutState(LayoutState.NetworkError)
            mainPageViewModel.accountType() == 1 -> setLayoutState(LayoutState.NotSupportChildAccount)
            mainPageViewModel.accountType() == 2 -> setLayoutState(LayoutState.NotSupportArea)
            // Once the activity has resumed, a new non-blank user id replaces currentUser and
            // reloads the page for that account.
            initialized && CommonModule.userId.isNotBlank() && currentUser != CommonModule.userId -> {
                currentUser = CommonModule.userId
                loadUrl(url)
            }
            // A network refresh reloads only a page that has not finished loading. A finished page
            // is simply shown, and anything else goes to the access check.
            netRefresh && !finishLoaded -> loadUrl(url)
            finishLoaded -> setLayoutState(LayoutState.Success)
            else -> validateAccess()
        }
    }

    internal fun validateAccess() {
        validateAccessLaunch(mainPageViewModel)
    }

    /** Loads the url; a page that has not finished after 8 s shows the failure view. */
    internal fun loadUrl(url: String) {
        // The load is logged as event type "0". The loading state is shown, finishLoaded is
        // cleared and the previous timeout is cancelled.
        LogX.i(TAG, "loadUrl url=${SensitiveLog.hideMarkLog(url)}")
        onLoadUrlEvent(url, type = "0")
        webViewWrapper.loadUrl(url)
        setLayoutState(LayoutState.Loading)
        finishLoaded = false
        loadTimeoutJob?.cancel()
        loadTimeoutJob = lifecycleScope.launch {
            // After 8000 ms the failure view appears only if the page has still not finished and
            // the web container is visible. If another state, such as NetworkError, has hidden it,
            // the timeout does nothing. Retry calls loadUrlFromScope with the same url.
            delay(8000L)
            if (!finishLoaded && webViewWrapper.visibility == View.VISIBLE) {
                onLoadUrlEvent(url, type = "8")
                setLayoutState(LayoutState.Failed) { loadUrlFromScope(url, this) }
            }
        }
    }

    internal fun setLayoutState(layoutState: LayoutState, onClick: (() -> Unit)? = null) {
        LogX.i(TAG, "setLayoutState layoutState======$layoutState")
        // Once a page has finished loading, a later network error is ignored and the page stays on
        // screen.
        if (layoutState == LayoutState.NetworkError && finishLoaded) {
            return
        }
        // Success and Loading both show the web container, with Loading adding the progress bar.
        // Every not-supported state falls to notSupportView.
        val content = when (layoutState) {
            LayoutState.Success, LayoutState.Loading -> webViewWrapper
            LayoutState.NetworkError -> networkErrorView
            LayoutState.Failed -> failureView
            else -> notSupportView
        }
        // Exactly one of these views ends up visible. loadingView is never chosen as content, so
        // this loop always hides it.
        for (view in arrayOf(webViewWrapper, loadingView, networkErrorView, failureView, notSupportView)) {
            view.visibility = if (view == content) View.VISIBLE else View.GONE
        }
        progressBar.visibility = if (layoutState == LayoutState.Loading) View.VISIBLE else View.GONE
        // Over the web page, the title bar follows the showTitle extra. An empty title leaves the
        // current title unchanged.
        if (content == webViewWrapper) {
            setTitleBarState(intent.getBooleanExtra("showTitle", false))
            return
        }
        // Every non-web state shows the title bar with the service title.
        setTitleBarState(true, getString(CommonR.string.honor_business_hall_service))
        when (layoutState) {
            LayoutState.NetworkError ->
                findViewById<View>(R.id.bt_set_network).setOnDebouncedClickListener { goToSettingNetwork(this) }
            // The whole failure view is clickable, and retryClickListener wraps the onClick passed
            // in, which may be null.
            LayoutState.Failed -> failureView.setOnClickListener(retryClickListener(onClick))
            else -> notSupportView.findViewById<HwTextView>(R.id.tips_not_support).text = when (layoutState) {
                LayoutState.NotSupportChildAccount -> getString(CommonR.string.honor_wallet_loan_not_support_child_account)
                LayoutState.NotSupportArea -> getString(CommonR.string.honor_wallet_loan_not_support_area)
                else -> loanCore.getChildUseModelTips()
            }
        }
    }

    /**
     * A blank title keeps the previous one. The web container's top margin equals the title bar's
     * layout height when the bar is shown, and 0 otherwise. The back click is registered again on
     * every call.
     */
    private fun setTitleBarState(showTitleBar: Boolean, title: String = "") {
        titleBar.visibility = if (showTitleBar) View.VISIBLE else View.GONE
        if (title.isNotBlank()) {
            titleBar.setTitle(title)
        }
        titleBar.onLeftIconClick { onBackPressed() }
        val params = webViewWrapper.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = if (showTitleBar) titleBar.layoutParams.height else 0
        webViewWrapper.layoutParams = params
    }

    /**
     * Does nothing when the view or its title is null or the bar is hidden. A title containing
     * "/", such as "a/b", is shown as empty.
     */
    internal fun setH5Title(view: WebView?) {
        val title = view?.title ?: return
        if (titleBar.visibility == View.VISIBLE) {
            titleBar.setTitle(if (title.contains("/")) "" else title)
        }
    }

    /**
     * Uses the platform setting directly, without the feature check that the two methods below
     * perform.
     */
    internal fun disableNightModel() {
        webViewWrapper.webView.settings.forceDark = WebSettings.FORCE_DARK_OFF
    }

    /**
     * Both methods do nothing when FORCE_DARK is unsupported and swallow exceptions. This one
     * follows isNightMode, while updateWebViewNightModel follows DeviceUtil.isDarkModeCompat.
     */
    internal fun enableForceDark() {
        runCatching {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webViewWrapper.webView.settings,
                    if (isNightMode()) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
    }

    override fun updateWebViewNightModel() {
        runCatching {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webViewWrapper.webView.settings,
                    if (DeviceUtil.isDarkModeCompat(this)) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
    }

    override fun onNetworkStateChanged(oldState: NetworkState, newState: NetworkState) {
        // The state is stored first, so anything handleNetworkState calls sees the new state.
        networkState = newState
        handleNetworkState(newState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the web container.
        webViewWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // While allowBack is false, the back key is ignored entirely.
        if (!backPressEnable) {
            return
        }
        // The page gets the back event first. If it takes the event, only a reply of "true"
        // finishes the activity and any other reply keeps it. If it does not take the event,
        // goBack steps back in history.
        val jsDoneEvent = webViewWrapper.notifyJsEvent(SupportEvents.onBack.name, null) {
            if ("true" == it) {
                finish()
            }
        }
        if (!jsDoneEvent) {
            goBack()
        }
    }

    internal fun enableBackPress(enable: Boolean) {
        backPressEnable = enable
    }

    internal fun goBack() {
        // Posted to the UI thread so it can be called from any thread. With no history left, the
        // activity finishes.
        runOnUiThread {
            if (webViewWrapper.webView.canGoBack()) {
                webViewWrapper.webView.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Only logs the event. In this class type "0" marks a load start, "8" marks a timeout and "1"
     * is the default.
     */
    fun onLoadUrlEvent(url: String?, type: String = "1", errorCode: String = "") {
        LogX.i(TAG, "onLoadUrlEvent type=$type success=$loadSuccess error=${errorCode.ifEmpty { loadErrorCode.toString() }}")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timeout job needs no cancel here, because it runs in lifecycleScope.
        HnNetworkListenerManager.removeListener(this)
        webViewWrapper.webView.destroy()
    }
}
