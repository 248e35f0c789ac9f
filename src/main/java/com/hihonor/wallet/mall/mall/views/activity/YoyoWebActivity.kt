/*
 * Hosts an H5 page in a WebView wrapper and switches between the page and full-screen loading,
 * network-error, failure and not-supported panels through setLayoutState. onCreate builds the
 * views, and initWebView installs the chrome and page clients and then decides whether to load at
 * once, wait for SDK initialization through InitFlowObserver, or show an error panel. Every load
 * goes through loadUrl, which shows Loading and starts an 8-second timeout. onPageFinished sets
 * finishLoaded and shows Success, while onReceivedError and the timeout switch to Failed or
 * NetworkError. onResume and network reconnects rerun updateLayout, which rechecks child mode,
 * network, login and account type. Companion fields keep the user, task id and pending-login flag
 * across instances.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.window.OnBackInvokedDispatcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.hihonor.cloud.activity.requestMultiplePermissions
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.ext.TransparencyBarConfig
import com.hihonor.cloud.common.utils.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.HnActivityManager
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.NetworkState
import com.hihonor.cloud.common.utils.getDimenPixelSize
import com.hihonor.cloud.common.utils.getDp2px
import com.hihonor.cloud.common.utils.showToast
import com.hihonor.cloud.common.utils.isHonor
import com.hihonor.cloud.common.utils.isNightMode
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.walletCommon.R as CommonR
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.hm.h5.container.js.SupportEvents
import com.hihonor.hm.h5.container.utils.DeviceUtil
import com.hihonor.hm.h5.container.utils.ScreenUtil
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.hihonor.wallet.commonutil.CommonUtil
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils
import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.mall.mall.infra.web.WebViewUtils
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.views.HnTitleBar
import com.hihonor.wallet.mall.mall.views.viewmodels.MainPageViewModel

import java.lang.reflect.InvocationTargetException
import java.net.URI
import java.util.LinkedHashMap

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

open class YoyoWebActivity : MallBaseActivity(), View.OnClickListener,
    HnNetworkListenerManager.NetworkConnectedListener {
    /**
     * Built on first access with no locking because of LazyThreadSafetyMode.NONE. The list is
     * mutable, so a change made through this property is seen by every later reader on this
     * instance.
     */
    internal val internalHost: ArrayList<String> by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf(
            "static.shop.example",
            "store.shop.example",
            "files-a.shop.example",
            "test-files-a.shop.example",
            "test2-files-a.shop.example",
            "files-b.shop.example"
        )
    }

    /**
     * Companion fields are static, so every instance of this class and of its subclasses in the
     * process shares them, and they outlive a recreated activity.
     */
    companion object {
        /**
         * Read only in onResume to choose the debug button's visibility; it starts false, so the
         * button starts hidden.
         */
        private var debugAble = false
        /**
         * Set after updateLayout starts a login. If the next updateLayout still finds no login,
         * the activity finishes instead of prompting again. It is cleared on the logged-in path,
         * and in onDestroy for LoanMainActivity classes.
         */
        private var doLogin = false
        /**
         * Holds taskId while a class whose name contains LoanMainActivity is alive. It goes back
         * to -1 in onDestroy and onBackPressed, and -1 means no task is recorded.
         */
        private var currentTaskId = -1
        /**
         * The user id the page was last loaded for. updateLayout compares it with
         * CommonModule.userId to detect an account switch, and an empty value means none is
         * recorded yet.
         */
        private var currentUser = ""
        /**
         * Nothing in this class reassigns it, so the immersive branches in onCreate and
         * setTitleBarState run.
         */
        private var IMMERSION_ENABLE = true // 沉浸式是否可用
        /**
         * Resolved once, when the companion is first touched, from the shared context's resources,
         * so WalletContext.sContext must be set by then. onPageFinished matches currentUrl against
         * it, with the dark-mode parameter removed, to turn dark rendering off.
         */
        private val thirdWebUrls = WalletContext.sContext.resources.getStringArray(
            CommonR.array.honor_wallet_sys_web_urls
        )

        /**
         * Lets other code in the module replace the recorded user, which decides whether
         * updateLayout sees an account switch and reloads.
         */
        internal fun setCurrentUser(userId: String) {
            currentUser = userId
        }
    }

    /**
     * Assigned in initView. onResume reads it, so initView must already have run, and onCreate
     * does that.
     */
    private lateinit var deBugButton: Button

    /**
     * Created as a plain field rather than through a ViewModelProvider, so each activity instance
     * gets its own model.
     */
    private val mainPageViewModel = MainPageViewModel()
    /**
     * This and the following view fields are lazy lookups cached on first access, so they must
     * only be read after setContentView in onCreate.
     */
    internal val titleBar: HnTitleBar by lazy {
        findViewById(R.id.title_bar)
    }
    private val loadingView: HwColumnLinearLayout by lazy {
        findViewById(R.id.layout_loading)
    }
    private val coverView: View by lazy { findViewById(R.id.cover_view) }
    private val networkErrorView: ConstraintLayout by lazy {
        findViewById(R.id.layout_network_error)
    }
    private val failureView: HwColumnLinearLayout by lazy {
        findViewById(R.id.layout_failure)
    }
    private val notSupportView: HwColumnLinearLayout by lazy {
        findViewById(R.id.layout_not_support)
    }
    /**
     * Bottom margin and click handler are set each time setLayoutState enters NetworkError.
     */
    private val setNetButton: com.hihonor.android.widget.Button by lazy {
        findViewById(R.id.bt_set_network)
    }

    /**
     * The working URL. The url getter fills it from the "url" extra when it is empty and adds or
     * strips darkMode=1, and onNewIntent can replace it.
     */
    internal var currentUrl = ""

    /**
     * When false, onBackPressed returns before telling the page or navigating. It comes from the
     * "allowBack" extra and is forced back to true by a main-frame load error.
     */
    private var backPressEnable = true

    /**
     * When true, setH5Title leaves the title bar untouched and returns true.
     */
    private var isAgreementPage = false
    /**
     * While false, updateLayout and initWebView treat a logged-out user as allowed and never start
     * a login.
     */
    private var needLogin = false
    private var webViewUtils: WebViewUtils? = null
    /**
     * Assigned first in initWebView. The immersive block in onCreate, the layout states and every
     * WebView call read it, so initWebView must run before them.
     */
    private lateinit var webViewWrapper: WebViewWrapper
    /**
     * Reset to true by each onPageStarted and set false by a main-frame error; onLoadUrlEvent
     * reports it as result_name "1" or "0".
     */
    private var loadSuccess = true
    /**
     * The last main-frame error code. onLoadUrlEvent uses it when no code is passed, and it starts
     * at 1.
     */
    private var loadErrorCode = 1
    /**
     * False until the first onResume completes. Before that, updateLayout checks NetUtil directly
     * for connectivity and never treats a user mismatch as a switch.
     */
    private var initialized = false

    private val progressBar: ProgressBar by lazy { findViewById(R.id.load_progress_bar) }

    /**
     * The pending WebView file-chooser callback. WebView expects exactly one onReceiveValue per
     * chooser, so every path answers it and then clears it.
     */
    var filePathCallBack: ValueCallback<Array<Uri>>? = null
    /**
     * Kept so showFileChooser can build the picker intent and handleFileChooserResult can check
     * for multi-select mode.
     */
    var fileChooserParam: WebChromeClient.FileChooserParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val className = this::class.java.name
        // Uses the fully qualified name, while onDestroy, finish and onBackPressed use the simple
        // name; any class whose name contains this text closes the other activities in its task
        // and records the task id.
        if (className.contains("LoanMainActivity")) {
            HnActivityManager.finishOtherActivity(taskId, this)
            currentTaskId = taskId
        }
        // Logs the launch intent's data through CommonUtil.printData.
        intent?.let { with(CommonUtil) { it.printData(getTAG(this@YoyoWebActivity)) } }

        // Paired with removeListener in onDestroy; state changes arrive in onNetworkStateChanged.
        HnNetworkListenerManager.addListener(this)
        // Must come before any lazy view field below is touched.
        setContentView(R.layout.honor_mall_yoyo_web_activity)

        // 主题适配
        if (isDrawableInThemes(resources)) {
            titleBar.setContentBackgroundColor(Color.TRANSPARENT)
            titleBar.setTitleColor(
                this@YoyoWebActivity.getColor(R.color.honor_wallet_mall_text_primary)
            )
            titleBar.setLeftIcon(
                R.drawable.honor_wallet_hwappbarpattern_back_nine_light
            )
        }

        // Runs in the application-wide scope, so it outlives this activity and proceeds alongside
        // the rest of onCreate; updateLayout may run before it finishes.
        CommonModule.applicationCoroutineScope().launch {
            loanCore.initLogin()
            LogX.i(
                getTAG(this),
                "mall login silent:userId= ${CommonModule.userId}}"
            )
        }

        // 首次启动，记录当前用户
        if (currentUser.isBlank()) {
            currentUser = CommonModule.userId
        }

        // Runs before initView so the "allowBack" setting is in place before any page can load.
        processIntent()
        // initWebView inside may already call loadUrl or show an error panel.
        initView()

        // FLAG_LAYOUT_NO_LIMITS and SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN let the content draw under
        // the system bars, so the web view needs explicit margins.
        if (IMMERSION_ENABLE) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val params = webViewWrapper.layoutParams as RelativeLayout.LayoutParams
            // The callback gets the navigation bar height in pixels and changes params in place.
            getNavigationBarHeight {
                // 沉浸式下为底部导航栏留出空间
                val defaultMagicFixed = getDimenPixelSize(
                    com.hihonor.uikit.hwresources.R.dimen
                        .magic_dimens_default_bottom_fixed
                )
                // For example, a fixed dimen of 24 px and a 48 px navigation bar give a bottom
                // margin of 72 px.
                params.bottomMargin = defaultMagicFixed + it
            }
        }
    }

    /**
     * Makes sure that repeated calls to getOnBackInvokedDispatcher register the gesture callback
     * only once.
     */
    private var backCallbackRegistered = false

    /**
     * On the first call it registers a default-priority callback that sends the system back
     * gesture to onBackPressed, so the gesture, the back key and the title-bar icon share one
     * path.
     */
    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        val currentOnBackInvokedDispatcher = super.getOnBackInvokedDispatcher()
        if (!backCallbackRegistered) {
            backCallbackRegistered = true
            currentOnBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                LogX.i(getTAG(this), "==========>用户触发了右滑返回手势")
                onBackPressed()
            }
        }
        return currentOnBackInvokedDispatcher
    }

    /**
     * Styles the progress bar, then sets up the WebView, which may start loading, then wires the
     * debug button and applies the title bar from the "titleName" and "showTitle" extras.
     */
    private fun initView() {
        initProgressBar()
        initWebView()

        deBugButton = findViewById<Button>(R.id.debug_button)
        deBugButton.setOnClickListener(this)
        val title = intent.getStringExtra("titleName") ?: ""
        val isShowTitle = intent.getBooleanExtra("showTitle", false)
        // This runs after initWebView, so its visibility choice replaces the one an error panel
        // set there; with showTitle false, the title bar is hidden even over the network-error
        // panel.
        setTitleBarState(isShowTitle, title)
    }

    /**
     * Builds a rounded two-layer drawable. The ClipDrawable reveals the left part of the progress
     * layer in proportion to its level, and max 100 matches WebView progress, so progress 40 shows
     * the left 40%.
     */
    private fun initProgressBar() {
        progressBar.setBackgroundColor(Color.TRANSPARENT)
        progressBar.max = 100
        progressBar.min = 0

        // A 10 dp corner radius turned into pixels for both layers.
        val radius = ScreenUtil.dip2px(baseContext, 10f)
        val drawableBg = GradientDrawable()
        drawableBg.cornerRadius = radius.toFloat()
        val drawableProgress = GradientDrawable()
        drawableProgress.cornerRadius = radius.toFloat()
        drawableProgress.setColor(
            getColorById(com.hihonor.hm.h5.container.R.color.color_h5_page_progress_bar)
        )

        // Orientation 1 is ClipDrawable.HORIZONTAL, and Gravity.START makes the fill grow from the
        // start edge.
        val layerArray = arrayOf<Drawable>(drawableBg, ClipDrawable(drawableProgress, Gravity.START, 1))
        val layerDrawable = LayerDrawable(layerArray)
        // ProgressBar finds its track and fill through these standard layer ids.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)

        progressBar.progressDrawable = layerDrawable
        // Reassigning the params applies the 3 dp height.
        progressBar.layoutParams = progressBar.layoutParams.also {
            it.height = ScreenUtil.dip2px(baseContext, 3f)
        }

        // Visible at start; onPageFinished hides it.
        progressBar.visibility = View.VISIBLE
    }

    private fun getColorById(id: Int): Int {
        return getColor(id)
    }

    /**
     * Copies the page title into the title bar only while the bar is visible. A title containing
     * "/" is shown blank, so "a/b" shows an empty title. It returns true only for an agreement
     * page, and no caller reads the result.
     */
    private fun setH5Title(view: WebView?): Boolean {
        if (isAgreementPage) {
            return true
        }
        if (view != null) {
            val title = view.title
            if (title != null && titleBar.visibility == View.VISIBLE) {
                LogX.i(
                    getTAG(this@YoyoWebActivity),
                    "WebView  -->enter title=${SensitiveLog.hideMarkLog(view.title)}"
                )
                if (title.contains("/")) {
                    titleBar.setTitle("")
                } else {
                    titleBar.setTitle(title)
                }
            }
        }
        return false
    }

    /**
     * 加载H5 URL
     * 更新页面显示
     */
    internal fun updateLayout(netRefresh: Boolean = false) {
        LogX.i(
            getTAG(this@YoyoWebActivity),
            SensitiveLog.hideMarkLog(
                "updateLayout currentUser=$currentUser userId=${CommonModule.userId} initialized=$initialized WalletLoanSDK=${WalletMallSDK.initialized} netRefresh=$netRefresh"
            )
        )
        // Child-use mode wins over every other check.
        if (mainPageViewModel.isChildUseModel()) {
            setLayoutState(
                LayoutState.NotSupportChildUse
            )
            return
        }
        // Before the first resume, NetUtil is asked directly. Afterwards, only networkState from
        // the listener decides.
        if (!initialized && !NetUtil.isNetworkAvailable()) {
            LogX.i(getTAG(this@YoyoWebActivity), "onResume NetworkError initialized=$initialized")
            setLayoutState(
                LayoutState.NetworkError
            )
            return
        }
        // networkState starts Connected and changes only through onNetworkStateChanged.
        if (networkState == NetworkState.Disconnected) {
            LogX.i(getTAG(this@YoyoWebActivity), "onResume NetworkError")

            setLayoutState(
                LayoutState.NetworkError
            )
            return
        }
        // Reached when the user is logged in, or when login is not required.
        if (mainPageViewModel.isHnIdLogin() || !needLogin) {
            doLogin = false
            val accountType = mainPageViewModel.accountType()
            LogX.i(getTAG(this@YoyoWebActivity), "onResume accountType=$accountType")
            // 0 continues; 1 and 2 show their not-supported panel. Any other value also hits the
            // return below without changing the layout.
            when (accountType) {
                0 -> {
                }
                1 -> {
                    setLayoutState(
                        LayoutState.NotSupportChildAccount
                    )
                }
                2 -> {
                    setLayoutState(
                        LayoutState.NotSupportArea
                    )
                }
            }
            if (accountType != 0) {
                return
            }
            // 登录到一个新用户，重新加载url,处理切换用户场景
            LogX.i(getTAG(this@YoyoWebActivity), "1")
            // Account switch: with currentUser "A" and userId now "B", the stored user becomes "B"
            // and the page reloads.
            if (initialized && CommonModule.userId.isNotBlank() && currentUser != CommonModule.userId) {
                currentUser = CommonModule.userId
                loadUrl(url)
                LogX.i(getTAG(this@YoyoWebActivity), "2")
            } else if (netRefresh && !finishLoaded) {
                LogX.i(getTAG(this@YoyoWebActivity), "3")
                loadUrl(url)
            } else if (!mainPageViewModel.isHnIdLogin() && !needLogin) {
                LogX.i(getTAG(this@YoyoWebActivity), "5")
                loadUrl(url)
            } else {
                LogX.i(getTAG(this@YoyoWebActivity), "4")
                // In the remaining case, a logged-in user whose page is loaded or still loading,
                // the check goes to ValidateAccessAction.
                validateAccess()
            }
        } else {
            // 已发起过登录仍未登录则关闭页面，否则拉起登录
            LogX.i(getTAG(this@YoyoWebActivity), "updateLayout doLogin=$doLogin")
            // The first pass starts a login and sets doLogin. If the next pass after returning
            // from login still finds no login, the page closes.
            if (doLogin) {
                doLogin = false
                finish()
                return
            }
            mainPageViewModel.doLogin()
            doLogin = true
        }

        // Also reached after a login is started. loadUrl shows Loading, which makes the bar
        // visible, so a branch above that already loaded skips this block; otherwise a finished
        // page returns to Success and an unfinished one reloads.
        if (progressBar.visibility != View.VISIBLE) {
            if (finishLoaded) {
                setLayoutState(
                    LayoutState.Success
                )
            } else {
                loadUrl(url)
            }
        }
    }

    /**
     * Cookies are refreshed for every new intent, but only a "clearTask" intent with the page
     * visible changes the URL. The activity's own intent is not replaced, so only currentUrl
     * carries the new address.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MallCookieManager.setCookies()
        val bundle = intent?.extras ?: return
        if (bundle.getBoolean("clearTask", false)) {
            if (webViewWrapper.visibility == View.VISIBLE) {
                intent.getStringExtra("url")?.let {
                    currentUrl = it
                }
                // First asks the page to swap URLs through a "replaceUrl" JS event with {"url":
                // ...}. If that call throws, it falls back to a full load.
                runCatching {
                    val jsonObject = JSONObject()
                    jsonObject.put("url", url)
                    webViewWrapper.notifyJsEvent("replaceUrl", jsonObject.toString())
                    LogX.i(getTAG(this), "onNewIntent replaceUrl url=${SensitiveLog.hideMarkLog(jsonObject.toString())}")
                }.onFailure {
                    loadUrl(url)
                    LogX.i(getTAG(this), "onNewIntent loadUrl url=${SensitiveLog.hideMarkLog(currentUrl)}")
                }
            }
        }
    }

    /**
     * Each state sets the visibility of every panel explicitly. Success leaves the progress bar
     * alone because onPageFinished hides it, and Loading keeps the web view visible under
     * coverView.
     */
    internal fun setLayoutState(layoutState: LayoutState, onClick: (() -> Unit)? = null) {
        LogX.i(getTAG(this@YoyoWebActivity), "setLayoutState layoutState======$layoutState")

        if (layoutState == LayoutState.Success) {
            webViewWrapper.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            coverView.visibility = View.GONE
            networkErrorView.visibility = View.GONE
            failureView.visibility = View.GONE
            notSupportView.visibility = View.GONE
            setTitleBarState(intent.getBooleanExtra("showTitle", false))
        } else if (layoutState == LayoutState.Loading) {
            setTitleBarState(intent.getBooleanExtra("showTitle", false))
            webViewWrapper.visibility = View.VISIBLE
            coverView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            networkErrorView.visibility = View.GONE
            failureView.visibility = View.GONE
            notSupportView.visibility = View.GONE
        } else if (layoutState == LayoutState.NetworkError) {
            // Once a page has finished loading, a network error no longer replaces it.
            if (finishLoaded) {
                return
            }
            webViewWrapper.visibility = View.GONE
            loadingView.visibility = View.GONE
            coverView.visibility = View.GONE
            networkErrorView.visibility = View.VISIBLE
            failureView.visibility = View.GONE
            notSupportView.visibility = View.GONE
            val title = getString(CommonR.string.honor_business_hall_service)

            setTitleBarState(true, title)

            // The button is raised above the navigation bar only when that bar has a positive
            // height.
            getNavigationBarHeight {
                if (it>0) {
                    val params = setNetButton.layoutParams as ConstraintLayout.LayoutParams
                    val defaultMagicFixed = getDimenPixelSize(
                        com.hihonor.uikit.hwresources.R.dimen
                            .magic_dimens_default_bottom_fixed
                    )
                    params.bottomMargin = defaultMagicFixed + it
                }

            }

            with(MallUtils) {
                setNetButton.setOnDebouncedClickListener { goToSettingNetwork() }
            }
        } else if (layoutState == LayoutState.Failed) {
            webViewWrapper.visibility = View.GONE
            loadingView.visibility = View.GONE
            coverView.visibility = View.GONE
            networkErrorView.visibility = View.GONE
            notSupportView.visibility = View.GONE
            failureView.visibility = View.VISIBLE
            val title = getString(CommonR.string.honor_business_hall_service)

            setTitleBarState(true, title)
            with(MallUtils) {
                // The whole failure panel acts as the retry target. With a null onClick, a tap
                // does nothing.
                failureView.setOnDebouncedClickListener { onClick?.invoke() }
            }
        } else if (layoutState == LayoutState.NotSupportChildAccount ||
            layoutState == LayoutState.NotSupportArea ||
            layoutState == LayoutState.NotSupportChildUse
        ) {
            webViewWrapper.visibility = View.GONE
            loadingView.visibility = View.GONE
            coverView.visibility = View.GONE
            networkErrorView.visibility = View.GONE
            failureView.visibility = View.GONE
            notSupportView.visibility = View.VISIBLE

            val title = getString(CommonR.string.honor_business_hall_service)

            setTitleBarState(true, title)

            val tipsNotSupport = notSupportView.findViewById<HwTextView>(R.id.tips_not_support)

            if (layoutState == LayoutState.NotSupportChildAccount) {
                tipsNotSupport.text = getString(CommonR.string.honor_wallet_loan_not_support_child_account)
            } else if (layoutState == LayoutState.NotSupportArea) {
                tipsNotSupport.text = getString(CommonR.string.honor_wallet_loan_not_support_area)
            } else if (layoutState == LayoutState.NotSupportChildUse) {
                // The child-use text comes from loanCore rather than from a string resource.
                tipsNotSupport.text = loanCore.getChildUseModelTips()
            }
        }
    }

    /**
     * updateLayout runs before initialized is set, so the first resume still sees initialized
     * false. The JS "onLoanResume" notice and the view model's onResume are wrapped so that a
     * failure does not stop the resume.
     */
    override fun onResume() {
        super.onResume()
        LogX.i(getTAG(this), SensitiveLog.hideMarkLog("onResume"))
        deBugButton.visibility = if (debugAble) View.VISIBLE else View.GONE
        updateLayout()
        runCatching {
            webViewWrapper.notifyJsEvent("onLoanResume", true)
            mainPageViewModel.onResume()
        }
        initialized = true
    }

    /**
     * True only after onPageFinished with no main-frame network error. loadUrl and network errors
     * clear it, and it gates the timeout, the NetworkError state and reload decisions.
     */
    private var finishLoaded = false
    /**
     * Only one timeout is pending at a time; each loadUrl cancels the previous one.
     */
    private var loadTimeoutJob: Job? = null

    /**
     * 禁用夜间模式
     */
    private fun disableNightModel() {
        LogX.i(getTAG(this@YoyoWebActivity), "disableNightModel START")
        webViewWrapper.webView.settings.forceDark = WebSettings.FORCE_DARK_OFF
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                webViewWrapper.webView.settings,
                WebSettingsCompat.FORCE_DARK_OFF
            )
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                webViewWrapper.webView.settings,
                false
            )
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // Assigned first, because everything below reads it.
        webViewWrapper = findViewById(R.id.web_view_container)
        setKeyBoardListener()
        webViewUtils = WebViewUtils(this, webViewWrapper.webView)
        webViewUtils?.initViewView()
        // Geolocation prompts are answered in onGeolocationPermissionsShowPrompt below.
        webViewWrapper.webView.settings.setGeolocationEnabled(true)
        webViewWrapper.webView.webChromeClient = object : WebChromeClient() {
            // Asks for coarse location and grants the origin only if every requested permission
            // was granted. retain is false, so the page asks again next time.
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                LogX.i(getTAG(this), "onGeolocationPermissionsShowPrompt origin=$origin")
                requestMultiplePermissions(
                    this@YoyoWebActivity,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
                ) { result ->
                    callback?.invoke(origin, result.values.all { it }, false)
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                LogX.i(
                    getTAG(this),
                    "WebView  -->onReceivedTitle()  title=${SensitiveLog.hideMarkLog(title)} " +
                        "isAgreementPage=${this@YoyoWebActivity.isAgreementPage}"
                )
                // Pages that TransparencyBarConfig accepts for a transparent bar keep their title
                // bar text untouched.
                if (view != null && view.url != null) {
                    if (TransparencyBarConfig.getInstance().urlIsSupportTransparencyBar(
                            view.url!!
                        ).not()
                    ) {
                        this@YoyoWebActivity.setH5Title(view)
                    }
                }
            }

            // WebView progress, 0 to 100, drives the bar directly. An optional instrumentation
            // class is then looked up by name and called through reflection on every update, and
            // the listed reflection failures, including its absence, are ignored.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                LogX.i(getTAG(this), "progress bar progress ratio, newProgress=$newProgress")
                progressBar.progress = newProgress
                try {
                    val nbsWebChromeClientClass = Class.forName(
                        "com.networkbench.agent.impl.instrumentation.NBSWebChromeClient"
                    )
                    val nbsWebChromeClient = nbsWebChromeClientClass.newInstance()
                    val method = nbsWebChromeClientClass.getMethod(
                        "initJSMonitor",
                        View::class.java,
                        Int::class.java
                    )
                    method.invoke(nbsWebChromeClient, view, newProgress)
                } catch (e: IllegalAccessException) {
                    // ignore
                } catch (e: InstantiationException) {
                    // ignore
                } catch (e: NoSuchMethodException) {
                    // ignore
                } catch (e: InvocationTargetException) {
                    // ignore
                } catch (e: ClassNotFoundException) {
                    // ignore
                }
            }

            // Maps video capture to CAMERA and audio capture to RECORD_AUDIO and ignores other
            // resources. For example, a request for video and MIDI asks for CAMERA and grants only
            // video. The request is denied when nothing matches or when any permission is refused,
            // and a null request gets no answer.
            override fun onPermissionRequest(request: PermissionRequest?) {
                var authRequest = arrayOf<String>()
                var grantResources = arrayOf<String>()
                if (request != null) {
                    request.resources.forEach {
                        LogX.i(getTAG(this), "resource=$it")
                        if (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                            authRequest = authRequest.plus(Manifest.permission.CAMERA)
                            grantResources = grantResources.plus(it)
                        } else if (it == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                            authRequest = authRequest.plus(Manifest.permission.RECORD_AUDIO)
                            grantResources = grantResources.plus(it)
                        }
                    }
                    if (grantResources.isEmpty()) {
                        request.deny()
                        return
                    }
                    requestMultiplePermissions(
                        this@YoyoWebActivity,
                        authRequest
                    ) { result ->
                        if (result.values.all { it }) {
                            request.grant(grantResources)
                        } else {
                            request.deny()
                        }
                    }
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells WebView that this code will answer filePathCallback.
                filePathCallBack = filePathCallback
                fileChooserParam = fileChooserParams
                showFileChooser()
                LogX.i(getTAG(this), "onShowFileChooser")
                return true
            }

            // Uses the page's own chooser intent when one exists, otherwise GET_CONTENT for any
            // type. Request code 803 is matched in onActivityResult. If the launch fails, it
            // answers null at once so the page can open a chooser again.
            private fun showFileChooser() {
                runCatching {
                    val intent = if (fileChooserParam != null) {
                        fileChooserParam?.createIntent()
                    } else {
                        Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                            type = "*/*"
                        }
                    }
                    startActivityForResult(intent!!, 803)
                }.onFailure {
                    LogX.e(getTAG(this@YoyoWebActivity), "showFileChooser onFailure")
                    filePathCallBack?.onReceiveValue(null)
                    filePathCallBack = null
                }
            }
        }

        webViewWrapper.webView.webViewClient = object : WebViewClient() {
            // Set by a main-frame network error and cleared by each onPageStarted, so it covers
            // only the current navigation.
            private var netError = false

            // Picks the dark handling in order: pages in thirdWebUrls turn it off, the "forceDark"
            // extra forces it, and otherwise it follows the system. onPageFinished also fires
            // after an error page, so netError keeps that case from showing Success.
            override fun onPageFinished(view: WebView?, url: String?) {
                LogX.i(
                    getTAG(this),
                    "loading url -->onPageFinished() ${thirdWebUrls.contains(removeDarkModeParam(currentUrl))}"
                )
                onLoadUrlEvent(url)
                // 第三方H5关闭夜间模式
                if (thirdWebUrls.contains(removeDarkModeParam(currentUrl))) {
                    disableNightModel()
                } else if (intent.getBooleanExtra("forceDark", false)) {
                    enableForceDark()
                } else {
                    updateWebViewNightModel()
                }
                progressBar.visibility = View.GONE
                val dxmDomain = ApiConfig.instance.dxmDomain
                LogX.i(getTAG(this), "shouldOverrideUrlLoading dxmDomain=$dxmDomain")
                if (url != null && url.contains(dxmDomain)) {
                    titleBar.setTitle(view?.title ?: "")
                }
                if (!netError) {
                    setLayoutState(LayoutState.Success)
                    finishLoaded = true
                }
            }

            // Resets the per-navigation error flags. The bar is shown only until the first page
            // completes, so later navigations load without it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                netError = false
                loadSuccess = true
                LogX.i(getTAG(this), "loading url -->onPageStarted()")
                if (!finishLoaded) {
                    progressBar.visibility = View.VISIBLE
                }
            }

            // When the current page URL contains dxmDomain, every new history entry refreshes the
            // title bar from the page.
            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean
            ) {
                super.doUpdateVisitedHistory(view, url, isReload)
                LogX.i(getTAG(this), "doUpdateVisitedHistory vTitle=${view?.title} is=${view?.url == url} wUrl=${view?.url} url=$url")
                val dxmDomain = ApiConfig.instance.dxmDomain
                if (view != null && view.url != null && view.url!!.contains(dxmDomain)) {
                    setH5Title(view)
                }
            }

            // http and https stay inside the WebView. Any other scheme becomes a BROWSABLE
            // ACTION_VIEW intent, and true is returned so the WebView never loads it itself. A
            // null request becomes the string "null" and takes the intent path.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url.toString()
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                LogX.i(getTAG(this), "request url deeplink")
                val intent = Intent(Intent.ACTION_VIEW, request?.url)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                val dxmDomain = ApiConfig.instance.dxmDomain
                LogX.i(getTAG(this), "shouldOverrideUrlLoading dxmDomain=$dxmDomain")
                try {
                    // With no app to handle the link, a toast appears unless the current page is
                    // on dxmDomain. Launch errors are only logged.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        if (view?.url == null || !view.url!!.contains(dxmDomain)) {
                            getString(CommonR.string.honor_wallet_loan_app_not_detected_go_market_download).showToast
                        }
                    }
                } catch (e: Exception) {
                    LogX.i(getTAG(this), "request url deeplink error:${e.message}")
                }
                return true
            }

            // Every error is reported as event type "4", but only main-frame errors change state.
            // A page on the SDK web domain's host only updates the flags. On any other host, a
            // connected device with an error other than connect or timeout shows Failed, and a
            // connect or timeout error, or no connection, shows NetworkError.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (request != null) {
                    onLoadUrlEvent(
                        request.url.toString(),
                        type = "4",
                        "${error?.errorCode} : ${error?.description}"
                    )

                    LogX.e(
                        getTAG(this),
                        "isForMainFrame=${request.isForMainFrame} errorCode=${error?.errorCode}"
                    )
                    if (request.isForMainFrame && error != null) {
                        kotlin.runCatching {
                            loadSuccess = false
                            enableBackPress(true)
                            loadErrorCode = error.errorCode

                            // A null or malformed page URL makes URI throw here. runCatching then
                            // skips the state change after the flags above are already set.
                            val host = URI(view?.url).host
                            if (host != URI(WalletMallSDK.getWebDomain()).host) {
                                if (NetUtil.isNetworkConnected() &&
                                    error.errorCode != WebViewClient.ERROR_CONNECT &&
                                    error.errorCode != WebViewClient.ERROR_TIMEOUT
                                ) {
                                    if (!finishLoaded) {
                                        setLayoutState(
                                            LayoutState.Failed,
                                            onClick = { loadUrl(url) }
                                        )
                                    }
                                } else {
                                    netError = true
                                    finishLoaded = false
                                    setLayoutState(LayoutState.NetworkError)
                                }
                            }
                            LogX.i(
                                getTAG(this),
                                "onReceivedError errorCode=${error.errorCode} netError=$netError description=${error.description}"
                            )
                        }.onFailure {
                            LogX.e(getTAG(this@YoyoWebActivity), "onReceivedError ${it.message}")
                        }
                    }
                }
            }

            // HTTP error responses are only reported, as type "5"; the layout is not changed.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                onLoadUrlEvent(
                    request?.url.toString(),
                    type = "5",
                    "${errorResponse?.statusCode} : $errorResponse"
                )
                super.onReceivedHttpError(view, request, errorResponse)
            }

            // Reported as type "6". The default WebViewClient handling then cancels the load.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                onLoadUrlEvent(view?.url.toString(), type = "6", "$error")
                super.onReceivedSslError(view, handler, error)
            }
        }

        // The same gating as in updateLayout, applied before the first load.
        if (mainPageViewModel.isChildUseModel()) {
            setLayoutState(
                LayoutState.NotSupportChildUse
            )
            return
        }
        if (mainPageViewModel.isHnIdLogin() || !needLogin) {
            val accountType = mainPageViewModel.accountType()
            LogX.i(getTAG(this@YoyoWebActivity), "onResume accountType=$accountType")
            when (accountType) {
                0 -> {
                }
                1 -> {
                    setLayoutState(
                        LayoutState.NotSupportChildAccount
                    )
                }
                2 -> {
                    setLayoutState(
                        LayoutState.NotSupportArea
                    )
                }
            }
            if (accountType != 0) {
                return
            }
        }
        if (!NetUtil.isNetworkAvailable()) {
            setLayoutState(
                LayoutState.NetworkError
            )
            return
        }

        // Loading is shown before deciding how to load, so the cover stays until a load finishes
        // or a state replaces it.
        setLayoutState(LayoutState.Loading)
        // Loads at once when the SDK is ready. Otherwise it waits on InitFlowObserver while at
        // least CREATED, but only when logged in or login is required; in the remaining case it
        // returns and updateLayout does the loading.
        if (WalletMallSDK.initialized) {
            loadUrl(url)
        } else {
            if (mainPageViewModel.isHnIdLogin() || needLogin) {
                lifecycleScope.launch {
                    this@YoyoWebActivity.repeatOnLifecycle(Lifecycle.State.CREATED) {
                        InitFlowObserver(this@YoyoWebActivity).observe()
                    }
                }
            } else {
                return
            }
        }
        LogX.i(getTAG(this@YoyoWebActivity), "onCreate")
    }

    /**
     * 加载url，超时仍未加载完成时显示失败页
     */
    internal fun loadUrl(url: String) {
        LogX.i(getTAG(this@YoyoWebActivity), "loadUrl url=${SensitiveLog.hideMarkLog(url)}")
        onLoadUrlEvent(url, type = "0")
        webViewWrapper.loadUrl(url)
        setLayoutState(LayoutState.Loading)
        finishLoaded = false
        loadTimeoutJob?.cancel()
        loadTimeoutJob = lifecycleScope.launch {
            delay(8000L)
            // Skipped while the web view is hidden, so an error panel is not replaced by Failed.
            // The job belongs to lifecycleScope and is cancelled with the activity.
            if (!finishLoaded && webViewWrapper.visibility == View.VISIBLE) {
                onLoadUrlEvent(url, type = "8")
                setLayoutState(LayoutState.Failed, onClick = { loadUrl(url) })
            }
        }
    }

    internal val url: String get() {
        if (currentUrl.isEmpty()) {
            currentUrl = intent.getStringExtra("url").orEmpty()
        }
        if (isNightMode()) {
            if (!currentUrl.contains("darkMode=1")) {
                currentUrl = currentUrl + (if (currentUrl.contains("?")) {
                    "&"
                } else {
                    "?"
                }) + "darkMode=1"
            }
        } else {
            if (currentUrl.contains("darkMode=1")) {
                currentUrl = removeDarkModeParam(currentUrl)
            }
        }
        LogX.i(getTAG(this@YoyoWebActivity), SensitiveLog.hideMarkLog("load currentUrl = $currentUrl"))
        LogX.d(getTAG(this@YoyoWebActivity), "url==>$currentUrl")
        return currentUrl
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogX.i(getTAG(this), "onActivityResult 111 requestCode=$requestCode resultCode=$resultCode data=${data?.extras}")
        // Extras are logged, but any key containing "Image" logs only the length of its string
        // form.
        data?.extras?.let { extras ->
            extras.keySet().forEach {
                var value = extras.get(it)
                if (it.contains("Image")) {
                    value = value.toString().length
                }
                LogX.i(getTAG(this), "onActivityResult======key=$it value=$value")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        // 803 is the code showFileChooser uses. All other codes go to the wrapper's own handling.
        if (requestCode == 803) {
            handleFileChooserResult(resultCode, data)
        } else {
            webViewWrapper.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        runCatching {
            if (resultCode == Activity.RESULT_OK) {
                var results: Array<Uri?>? = null
                if (data != null) {
                    if (fileChooserParam?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE &&
                        data.clipData != null
                    ) {
                        val clipData = data.clipData
                        if (clipData != null) {
                            results = Array<Uri?>(clipData.itemCount) {
                                clipData.getItemAt(it).uri
                            }
                        }
                    } else {
                        results = arrayOf(data.data)
                    }
                }
                filePathCallBack?.onReceiveValue(results as Array<Uri>?)
                filePathCallBack = null
            } else {
                filePathCallBack?.onReceiveValue(null)
                filePathCallBack = null
            }
        }.onFailure {
            LogX.e(getTAG(this), "handleFileChooserResult error")
        }
    }

    /**
     * Forwards results so that permission requests made by the wrapper can complete.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webViewWrapper.onPermissionResult(requestCode, permissions, grantResults)
    }

    internal fun validateAccess() {
        // Builds a ValidateAccessAction and invokes it immediately through its invoke operator.
        ValidateAccessAction(mainPageViewModel, this)()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.debug_button) {
            showDebug()
        }
    }

    private fun showDebug() {
    }

    /**
     * When shown, a blank title keeps the current text, and the back icon routes to onBackPressed.
     * In immersive mode, the bar moves below the status bar, and the web view is pushed down only
     * when the "showTitle" extra is true. For example, a 30 px status bar plus 56 dp at density 3
     * (168 px) gives 198 px. Hidden, the web view's top margin becomes 0.
     */
    fun setTitleBarState(showTitleBar: Boolean, title: String = "") {
        if (showTitleBar) {
            titleBar.visibility = View.VISIBLE
            if (title.isNotBlank()) {
                titleBar.setTitle(title)
            }
            titleBar.onLeftIconClick { onTitleBarBackClick() }
            if (IMMERSION_ENABLE) {
                val titleParams = this.titleBar.layoutParams as RelativeLayout.LayoutParams
                titleParams.topMargin = getStatusBarHeight()
                with(CommonUtil) { intent.printData("setTitleBarState") }
                if (intent.getBooleanExtra("showTitle", false)) {
                    val top = getStatusBarHeight() + 56.getDp2px().toInt()
                    val params = webViewWrapper.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = top
                }
            } else {
                // Without immersion, the bar sits in normal layout, so the web view only needs the
                // 56 dp bar height.
                val params = webViewWrapper.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = 56.getDp2px().toInt()
            }
        } else {
            titleBar.visibility = View.GONE
            val params = webViewWrapper.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = 0
        }
    }

    private fun onTitleBarBackClick() {
        onBackPressed()
    }

    /**
     * Classes named like LoanMainActivity reset the shared task, user and login flag, so the next
     * launch records a fresh user. After destroy(), webViewWrapper.webView must not be used.
     */
    override fun onDestroy() {
        super.onDestroy()
        val className = this::class.java.simpleName
        if (className.contains("LoanMainActivity")) {
            currentTaskId = -1
            currentUser = ""
            doLogin = false
        }
        HnNetworkListenerManager.removeListener(this)
        webViewWrapper.webView.destroy()
        LogX.i(getTAG(this), "onDestroy")
    }

    /**
     * Classes whose simple name contains LoanMainActivity remove their whole task when finishing;
     * other classes finish normally.
     */
    override fun finish() {
        val className = this::class.java.simpleName
        if (className.contains("LoanMainActivity")) {
            finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    override fun onBackPressed() {
        LogX.i(getTAG(this@YoyoWebActivity), "onBackPressed backPressEnable=$backPressEnable")
        val className = this::class.java.simpleName
        // The task id is cleared before the backPressEnable check, so it is cleared even when back
        // is blocked.
        if (className.contains("LoanMainActivity")) {
            currentTaskId = -1
        }

        if (!backPressEnable) {
            return
        }
        // The page gets the onBack event first, and a reply of "true" finishes the activity. A
        // true return means the page took the event, so WebView history is not touched.
        val jsDoneEvent = webViewWrapper.notifyJsEvent(
            SupportEvents.onBack.name,
            null
        ) {
            LogX.i(getTAG(this), "onBackPressed callback=$it")
            if ("true" == it) {
                finish()
            }
        }
        LogX.i(getTAG(this@YoyoWebActivity), "onBackPressed jsDoneEvent=$jsDoneEvent")
        if (jsDoneEvent) {
            return
        }
        goBack()
    }

    internal fun enableBackPress(enable: Boolean) {
        backPressEnable = enable
    }

    /**
     * When isHonor, it opens the wireless settings with the "use_magic_ui" extra; otherwise it
     * opens the general settings. The selector and component are cleared so the intent stays
     * implicit, and a failed launch is only logged.
     */
    private fun goToSettingNetwork() {
        runCatching {
            val intent = Intent()

            if (isHonor) {
                intent.action = "android.settings.WIRELESS_SETTINGS"
                intent.putExtra("use_magic_ui", true)
            } else {
                intent.action = "android.settings.SETTINGS"
            }

            intent.setSelector(null)
            intent.component = null
            intent.addCategory("android.intent.category.DEFAULT")
            startActivity(intent)
        }.onFailure {
            LogX.e(getTAG(this@YoyoWebActivity), "goToSettingNetwork : ${it.message}")
        }
    }

    private fun processIntent() {
        // Back navigation is allowed unless the "allowBack" extra is false.
        enableBackPress(intent.getBooleanExtra("allowBack", true))
    }

    /**
     * Assumed Connected until the listener reports otherwise.
     */
    private var networkState: NetworkState = NetworkState.Connected

    /**
     * A disconnect is only recorded, so the next updateLayout shows NetworkError. A reconnect
     * triggers updateLayout(true), which runs on viewModelScope's main dispatcher.
     */
    override fun onNetworkStateChanged(oldState: NetworkState, newState: NetworkState) {
        LogX.i(getTAG(this), "newState = $newState")
        networkState = newState
        mainPageViewModel.viewModelScope.launch {
            if (newState == NetworkState.Connected) {
                updateLayout(true)
            }
        }
    }

    /**
     * When compat force dark is supported, it follows the system dark mode and disallows
     * algorithmic darkening. Failures are swallowed, and algorithmic darkening is left as it was
     * when force dark is unsupported.
     */
    override fun updateWebViewNightModel() {
        runCatching {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                val isDarkMode = DeviceUtil.isDarkModeCompat(this)
                WebSettingsCompat.setForceDark(
                    webViewWrapper.webView.settings,
                    if (isDarkMode) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
                )
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                        webViewWrapper.webView.settings,
                        false
                    )
                }
            }
        }
    }

    /**
     * Allows algorithmic darkening where supported. Otherwise it falls back to force dark, which
     * is on only in night mode.
     */
    private fun enableForceDark() {
        runCatching {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                    webViewWrapper.webView.settings,
                    true
                )
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    if (isNightMode()) {
                        WebSettingsCompat.setForceDark(
                            webViewWrapper.webView.settings,
                            WebSettingsCompat.FORCE_DARK_ON
                        )
                    } else {
                        WebSettingsCompat.setForceDark(
                            webViewWrapper.webView.settings,
                            WebSettingsCompat.FORCE_DARK_OFF
                        )
                    }
                }
            }
        }
    }

    private fun setKeyBoardListener() {
        // Posted so the decor view exists. requestApplyInsets then triggers the first dispatch
        // through the listener.
        window.decorView.post {
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val isShowIme = insets.isVisible(WindowInsets.Type.ime())
                val imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                // The web view shrinks only when the IME is visible with a positive height. Every
                // other insets change restores full height, and the insets still pass to the
                // view's default handling.
                if (isShowIme && imeHeight > 0) {
                    LogX.i(getTAG(this@YoyoWebActivity), "SoftKeyBoard popup, Height is $imeHeight")
                    adjustWebViewHeight(imeHeight)
                } else {
                    LogX.i(getTAG(this@YoyoWebActivity), "SoftKeyBoard stow")
                    resetWebViewHeight()
                }
                v.onApplyWindowInsets(insets)
            }
            window.decorView.requestApplyInsets()
        }
    }

    /**
     * Height is the decor height minus the keyboard, the status bar and the title bar; for
     * example, 2400 − 900 − (100 + 168) = 1232 px. The earlier height is only logged.
     */
    private fun adjustWebViewHeight(keyboardHeight: Int) {
        val webView = webViewWrapper.webView
        val webLp = webView.layoutParams as ViewGroup.MarginLayoutParams
        val webHeight = webLp.height
        val screenHeight = window.decorView.height
        val topHeight = getStatusBarHeight() + titleBar.height
        LogX.i(
            getTAG(this@YoyoWebActivity),
            "======> webHeight:$webHeight screenHeight:$screenHeight keyboardHeight:$keyboardHeight"
        )
        webLp.height = screenHeight - keyboardHeight - topHeight
        webView.layoutParams = webLp
    }

    private fun resetWebViewHeight() {
        val webView = webViewWrapper.webView
        val webLp = webView.layoutParams as ViewGroup.MarginLayoutParams
        // MATCH_PARENT restores the height set in the layout before the keyboard appeared.
        webLp.height = ViewGroup.LayoutParams.MATCH_PARENT
        webView.layoutParams = webLp
    }

    /**
     * Type codes used in this class: "0" load start, "1" page finished by default, "4" resource
     * error, "5" HTTP error, "6" SSL error, "8" timeout. An empty errorCode falls back to
     * loadErrorCode.
     */
    fun onLoadUrlEvent(url: String?, type: String = "1", errorCode: String = "") {
        val map = LinkedHashMap<String, String>()
        map["related_page"] = getTAG(this)
        map["load_url"] = url ?: ""
        map["load_error_code"] = if (errorCode.isEmpty()) loadErrorCode.toString() else errorCode
        map["result_name"] = if (loadSuccess) "1" else "0"
        map["type"] = type
    }

    /**
     * Runs on the UI thread. It goes back in WebView history when possible, and otherwise calls
     * finishAndRemoveTask directly, bypassing the finish override, so every subclass removes its
     * task here.
     */
    internal fun goBack() {
        runOnUiThread {
            LogX.i(getTAG(this), "goBack=${webViewWrapper.webView.canGoBack()}")
            if (webViewWrapper.webView.canGoBack()) {
                webViewWrapper.webView.goBack()
            } else {
                finishAndRemoveTask()
            }
        }
    }
}
