/*
 * Shows one web page in a WebView and switches the screen among loading, success, network-error
 * and failure layouts as the page loads. The address and title come from intent extras, and
 * loadUrl adds or removes a dark-theme query parameter to match night mode. CustomWebViewClient
 * sets the layout state: main-frame errors show an error layout and raise isLoadError, and
 * onPageFinished either clears that flag or shows Success. A network listener reloads the page
 * when the connection comes back and the page is not already shown. The back key, predictive back
 * gestures and the title bar's left icon all go through goBack.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.window.OnBackInvokedDispatcher

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.hihonor.cloud.common.utils.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.NetworkState
import com.hihonor.cloud.common.utils.getColor as getUiColor
import com.hihonor.cloud.common.utils.getDimenPixelSize
import com.hihonor.cloud.common.utils.goToSettingNetwork
import com.hihonor.cloud.common.utils.isNightMode
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar
import com.hihonor.uikit.phone.hwbutton.widget.HwButton
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils.setOnDebouncedClickListener
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.views.HnTitleBar

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * The Honor wallet web view activity.
 */
class AgreementActivity : MallBaseActivity(), HnNetworkListenerManager.NetworkConnectedListener {

    companion object {
        private const val TAG = "HonorWalletWebViewActivity"
    }

    /**
     * Last state passed to setLayoutState; onNetworkStateChanged reads it to decide whether a
     * reload is needed.
     */
    var currentLayoutState: LayoutState = LayoutState.Loading
    private val webViewContainer: FrameLayout by lazy { findViewById(R.id.web_view_container) }
    private val progressBar: HwProgressBar by lazy { findViewById(R.id.load_progress_bar) }
    private val titleBar: HnTitleBar by lazy { findViewById(R.id.title_bar) }
    private val loadingView: HwColumnLinearLayout by lazy { findViewById(R.id.layout_loading) }
    private val networkErrorView: ConstraintLayout by lazy { findViewById(R.id.layout_network_error) }
    private val failureView: HwColumnLinearLayout by lazy { findViewById(R.id.layout_failure) }
    private val setNetButton: HwButton by lazy { findViewById(R.id.bt_set_network) }
    /**
     * Created in initView and set to null in onDestroy, so every other use goes through a safe
     * call.
     */
    var webView: WebView? = null
    /**
     * Holds the extra's address as given; loadUrl builds the themed address in a local variable,
     * so a reload after reconnecting starts again from this value.
     */
    var url: String = ""
    private var titleName: String = ""
    /**
     * onPageFinished still runs after a failed main-frame load, so this flag tells it to keep the
     * error layout and only clear the flag instead of switching to Success.
     */
    private var isLoadError = false

    inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            LogX.d(TAG, "webView\uff1ashouldOverrideUrlLoading")
            // Returning false lets the WebView load the new address itself; the bar shown here is
            // hidden again in onPageFinished.
            progressBar.visibility = View.VISIBLE
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            LogX.d(TAG, "webView\uff1aonPageFinished")
            if (isLoadError) {
                isLoadError = false
            } else {
                lifecycleScope.launch {
                    // If the failure or network-error layout is still visible, as after a retry
                    // from the failure layout, the switch to Success waits 300 ms.
                    if (isFailOrNetErrorView()) {
                        delay(300)
                    }
                    setLayoutState(LayoutState.Success)
                }
            }
            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Only main-frame errors change the layout; failed sub-resources are logged and
            // otherwise ignored.
            if (request == null) {
                return
            }
            LogX.e(TAG, "isForMainFrame=${request.isForMainFrame}")
            if (!request.isForMainFrame) {
                return
            }
            if (error == null) {
                return
            }
            LogX.e(TAG, "Error===${error.description}")
            // Either Chromium's disconnected error or NetUtil reporting no connection leads to the
            // network-error layout.
            if ("net::ERR_INTERNET_DISCONNECTED" == error.description || false == NetUtil.isNetworkConnected()) {
                isLoadError = true
                networkErrorView?.setBackgroundColor(getUiColor(R.color.honor_wallet_magic_bg_title_color))
                setLayoutState(LayoutState.NetworkError)
            } else if (url != null && ("net::ERR_CONNECTION_TIMED_OUT" == error.description || (this@AgreementActivity.url.contains(
                    "file:///android_asset/"
                ) && "net::ERR_FILE_NOT_FOUND" == error.description))
            ) {
                // A timeout, or a missing file while the page address is a local asset, keeps the
                // WebView visible instead of an error layout; isLoadError stays false, so
                // onPageFinished also shows Success.
                setLayoutState(LayoutState.Success)
            } else {
                // Any other main-frame error shows the failure layout; tapping it reloads, and
                // that load's onPageFinished then shows Success after the 300 ms delay.
                isLoadError = true
                setLayoutState(LayoutState.Failed) {
                    webView?.reload()
                }
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            LogX.e(TAG, "onReceivedHttpError url: " + request?.url)
            LogX.e(TAG, "onReceivedHttpError statusCode: " + errorResponse?.statusCode)
            // Logs only; the layout does not change for HTTP error statuses.
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            LogX.e(TAG, "onReceivedSslError primaryError: " + error?.primaryError)
            // Only logs before the default handling, which cancels the connection.
            super.onReceivedSslError(view, handler, error)
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress runs from 0 to 100 and drives the bar directly.
            progressBar.progress = newProgress
        }
    }

    /**
     * The dispatcher getter can be called many times, so this flag keeps the callback from being
     * registered more than once.
     */
    private var backCallbackRegistered = false

    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        val onBackInvokedDispatcher: OnBackInvokedDispatcher = super.getOnBackInvokedDispatcher()
        // Routes predictive back gestures to onBackPressed, so they follow the same history-first
        // rule as the back key.
        if (!backCallbackRegistered) onBackInvokedDispatcher.registerOnBackInvokedCallback(0) { onBackPressed() }
        backCallbackRegistered = true
        return onBackInvokedDispatcher
    }

    override fun onBackPressed() {
        LogX.i(TAG, "onBackPressed")
        goBack()
    }

    /**
     * Steps back through the WebView history first, and finishes the activity only when there is
     * no earlier page or no WebView.
     */
    private fun goBack() {
        LogX.i(TAG, "goBack:" + webView?.canGoBack())
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.honor_wallet_agreement_activity)
        loadingView.setBackgroundColor(getUiColor(R.color.honor_wallet_magic_bg_title_color))
        // The loading layout covers the screen until a client callback picks another state.
        setLayoutState(LayoutState.Loading)
        if (isDrawableInThemes(resources)) {
            titleBar.background = null
            titleBar.setContentBackgroundColor(Color.TRANSPARENT)
        }
        window.statusBarColor =
            resources.getColor(R.color.honor_wallet_magic_bg_title_color, null)
        window.navigationBarColor =
            resources.getColor(R.color.honor_wallet_magic_bg_title_color, null)
        // Missing extras become empty strings, so url is never null.
        url = intent.getStringExtra("url") ?: ""
        titleName = intent.getStringExtra("titleName") ?: ""
        // The title starts empty; the scroll listener in initWebView fills it in.
        setTitleBarState("")
        initView()
        window.decorView.requestFocus()
        // Registered here and removed in onDestroy; the manager then calls onNetworkStateChanged.
        HnNetworkListenerManager.addListener(this)
    }

    private fun initView() {
        val layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Built in code rather than inflated, sized to fill webViewContainer.
        webView = WebView(this).apply { this.layoutParams = layoutParams }
        webView?.setBackgroundColor(Color.WHITE)
        // In night mode the white background is replaced by a transparent one so the themed
        // container shows through.
        if (isNightMode()) {
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
        webViewContainer.addView(webView)
        initWebView()
    }

    private fun initWebSetting(view: WebView) {
        val webSetting: WebSettings = view.settings
        // JavaScript, DOM storage and file access let pages, including local asset files, run
        // scripts and read local content.
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSetting.setSupportZoom(false)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        webSetting.allowFileAccess = true
        webSetting.domStorageEnabled = true
    }

    private fun initWebView() {
        webView?.run {
            initWebSetting(this)
            webViewClient = CustomWebViewClient()
            webChromeClient = CustomWebChromeClient()
            // With a non-blank address and no connection, the network-error layout is shown
            // without trying to load; a blank address is still passed to loadUrl.
            if (this@AgreementActivity.url.isNotBlank() && !NetUtil.isNetworkConnected()) {
                networkErrorView?.setBackgroundColor(getUiColor(R.color.honor_wallet_magic_bg_title_color))
                setLayoutState(LayoutState.NetworkError)
            } else {
                this@AgreementActivity.loadUrl(this@AgreementActivity.url)
            }
            // The title is shown only while the page is scrolled away from the top; the theme
            // parameter added by loadUrl is removed in case it appears in the title.
            setOnScrollChangeListener { _, _, scrollY, _, _ ->
                var titleName: String? = this.title
                titleName = titleName?.replace("&themeName=dark", "")
                titleName = titleName?.replace("?themeName=dark", "")
                if (titleName != null) {
                    if (scrollY != 0) {
                        setTitleBarState(titleName)
                    } else {
                        setTitleBarState("")
                    }
                }
            }
        }
    }

    /**
     * Example: in night mode "a/b?x=1" becomes "a/b?x=1&themeName=dark" and "a/b" becomes
     * "a/b?themeName=dark"; outside night mode both parameter forms are removed before loading.
     */
    fun loadUrl(url: String) {
        var url = url
        if (isNightMode()) {
            if (!url.contains("themeName=dark")) {
                url = if (url.contains("?")) {
                    "$url&themeName=dark"
                } else {
                    "$url?themeName=dark"
                }
            }
        } else {
            if (url.contains("&themeName=dark")) {
                url = url.replace("&themeName=dark", "")
            }
            if (url.contains("?themeName=dark")) {
                url = url.replace("?themeName=dark", "")
            }
        }
        LogX.i(TAG, "finalUrl=$url")
        webView?.loadUrl(url)
    }

    /**
     * onPageFinished uses this to decide whether to delay showing Success.
     */
    fun isFailOrNetErrorView(): Boolean {
        return failureView.visibility == View.VISIBLE || networkErrorView.visibility == View.VISIBLE
    }

    /**
     * Also reattaches the back action on each call; when the bar is visible its top margin equals
     * the status bar height, so it sits below the status bar.
     */
    private fun setTitleBarState(title: String) {
        titleBar.setTitle(title)
        titleBar.onLeftIconClick {
            goBack()
        }
        val layoutParams = titleBar.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (titleBar.visibility == View.VISIBLE) {
                layoutParams.topMargin = getStatusBarHeight()
            } else {
                layoutParams.topMargin = 0
            }
            titleBar.layoutParams = layoutParams
        }
    }

    /**
     * Records the state, then sets the visibility of the four layouts; the optional function is
     * used only by Failed, as its tap action.
     */
    private fun setLayoutState(layoutState: LayoutState, function: (() -> Unit)? = null) {
        LogX.i(getTAG(this), "setLayoutState layoutState======$layoutState")
        currentLayoutState = layoutState
        when (layoutState) {
            LayoutState.Success -> {
                webViewContainer.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
                networkErrorView.visibility = View.GONE
                failureView.visibility = View.GONE
            }
            LayoutState.Loading -> {
                webViewContainer.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
				networkErrorView.visibility = View.GONE
                failureView.visibility = View.GONE
            }
            LayoutState.NetworkError -> {
                webViewContainer.visibility = View.GONE
                loadingView.visibility = View.GONE
                networkErrorView.visibility = View.VISIBLE
                failureView.visibility = View.GONE
				// The height arrives through a callback; when it is positive, the button's bottom
				// margin is the default fixed bottom margin plus that height.
				getNavigationBarHeight {
				    if (it > 0) {
				        val lp = setNetButton.layoutParams as ConstraintLayout.LayoutParams
				        lp.bottomMargin =
				            (getDimenPixelSize(com.hihonor.uikit.hwresources.R.dimen.magic_dimens_default_bottom_fixed) + it)
				    }
				}

                // Example: 100 px columns, a 24 px gutter and a 16 px margin give 200 + 12 + 16 =
                // 228 px.
                val hwColumnSystem = HwColumnSystem(this)
                val buttonWidth = hwColumnSystem.singleColumnWidth * 2 +
                    hwColumnSystem.gutter / 2 + hwColumnSystem.margin
                setNetButton.width = buttonWidth.roundToInt()
                setNetButton.setOnDebouncedClickListener {
                    goToSettingNetwork(this)
                }
            }
            LayoutState.Failed -> {
                webViewContainer.visibility = View.GONE
                loadingView.visibility = View.GONE
                networkErrorView.visibility = View.GONE
                failureView.visibility = View.VISIBLE
                // With no function given, tapping the failure layout does nothing.
                failureView.setOnDebouncedClickListener {
                    function?.invoke()
                }
            }
            else -> {}
        }
    }

    override fun onNetworkStateChanged(oldState: NetworkState, newState: NetworkState) {
        // Launched in lifecycleScope so the views are changed on the main thread; only a new
        // connection while the page is not shown causes a reload.
        lifecycleScope.launch {
            if (newState == NetworkState.Connected &&
                currentLayoutState != LayoutState.Success
            ) {
                loadUrl(url)
                // The Loading state set after the load hides any error layout while the new load
                // runs.
                setLayoutState(LayoutState.Loading)
            }
        }
    }

    override fun onDestroy() {
        // Loading is stopped, the chrome client detached and the view removed from its container
        // before destroy is called.
        webView?.run {
            stopLoading()
            webChromeClient = null
            webViewContainer.removeAllViews()
            destroy()
        }
        this.webView = null
        // Stops network callbacks from reaching this activity after it is destroyed.
        HnNetworkListenerManager.removeListener(this)
        super.onDestroy()
    }
}
