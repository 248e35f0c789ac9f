package com.hihonor.wallet.mall.mall.views.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ContextThemeWrapper
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.hihonor.android.widget.appbar.HwExpandedAppbarController
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.NetworkState
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.dp2px
import com.hihonor.cloud.common.utils.getColor
import com.hihonor.cloud.common.utils.isHonor
import com.hihonor.cloud.common.utils.isNightMode
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.cloud.walletCommon.R.array
import com.hihonor.cloud.walletCommon.R.string
import com.hihonor.hm.h5.container.H5Container
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.hm.h5.container.js.permission.JsRuleManager
import com.hihonor.hm.h5.container.utils.DeviceUtil
import com.hihonor.uikit.hwcardview.widget.HwCardView
import com.hihonor.uikit.hwcommon.R.color
import com.hihonor.uikit.hwscrollview.widget.HwScrollView
import com.hihonor.uikit.phone.hwcardview.widget.HnListCardLayout
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.hihonor.wallet.mall.DownLoadManager
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.core.WalletMallCore
import com.hihonor.wallet.mall.mall.infra.utils.DialogFactory
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils
import com.hihonor.wallet.mall.mall.infra.web.WebViewUtils
import com.hihonor.wallet.mall.mall.utils.PersistentWebViewHolder
import com.hihonor.wallet.mall.mall.utils.VersionCheckUtil
import com.hihonor.wallet.mall.mall.utils.getFontScale
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.utils.removeInvalidZeros
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity.LayoutState
import com.hihonor.wallet.mall.mall.views.activity.MallSettingActivity
import com.hihonor.wallet.mall.mall.views.activity.getStatusBarHeight
import com.hihonor.wallet.mall.mall.views.activity.removeDarkModeParam
import com.hihonor.wallet.mall.mall.views.viewmodels.MainPageViewModel
import com.hihonor.wallet.mall.mall.views.viewmodels.MallWebViewModel
import com.hihonor.wallet.user.util.UserUtil
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MallWebFragment : MallBaseFragment() {
    /**
     * Built on the first showAIAgreementDialog call that gets past its checks, then reused. It is
     * dismissed in onResume or onPause while the fragment is hidden, and in onDestroy.
     */
    internal var aiBaseServiceAgreementDialog: Dialog? = null

    /**
     * The root that the fragment's findViewById helper searches. It is set in initTitleBar, and
     * lookups before that return null.
     */
    internal var appbarContainer: FrameLayout? = null
    /**
     * Assigned in onCreateView from the activity's baseContext, or from WalletContext.sContext
     * when there is no activity. It must be set before init runs, because init reads it for the
     * font scale; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context
    internal lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * Inflated on the first defaultPage call and added to mallContent once; later calls only
     * change its visibility and listeners.
     */
    internal var defaultPageView: HwColumnLinearLayout? = null
    internal var failureView: HwColumnLinearLayout? = null

    /**
     * Its mode decides whether handleFileChooserResult reads several URIs from clipData or one URI
     * from data.
     */
    var fileChooserParam: FileChooserParams? = null

    /**
     * Given the chooser result by handleFileChooserResult and then set to null, so each callback
     * receives at most one value from that method.
     */
    var filePathCallBack: ValueCallback<Array<Uri>>? = null

    /**
     * Set to false by each loadUrl call. The loadUrl watchdog reads it to choose the Failed state,
     * and updateLayout reads it to choose between Success and a reload.
     */
    internal var finishLoaded = false

    internal var getBalanceDialog: Dialog? = null

    /**
     * Taken with !! from the activity in onCreateView, so creating the view while detached throws
     * NullPointerException.
     */
    internal lateinit var intent: Intent
    /**
     * The url getter sets this to true when currentUrl contains "asm/agrFile", and this file never
     * clears it. While it is true, each read of url adds or strips the dark theme marker to match
     * the current night mode.
     */
    internal var isAgreementPage = false

    /**
     * Set to true by the Failed state and to false by Success. While it is true, the Loading state
     * leaves the web view hidden, so a retry after a failure does not reveal a half-loaded page.
     */
    internal var isLoadingError = false

    /**
     * Set to true by the first Success. After that, the NetworkError state no longer swaps in the
     * default page, so a page that has loaded stays on screen when the network drops.
     */
    internal var isLoadingSucceed = false

    /**
     * True when onCreate received saved state. setToolbar then sets the action bar after a 500 ms
     * delay instead of at once, and clears the flag.
     */
    internal var isRecreated = false

    internal var isShowUserAgreementDialog = false

    internal var isShowingAIBaseServiceAgreementDialog = false

    internal var isShowingGetBalanceDialog = false

    /**
     * Created in initTitleBar. Every toolbar and app bar change in setToolbar and in the scroll
     * listener goes through it.
     */
    internal var mHwExtanedAppbarController: HwExpandedAppbarController? = null

    /**
     * The frame, found under appbarContainer, that receives the default page, failure,
     * not-supported, progress bar and web view children. Each state switch only toggles their
     * visibility.
     */
    internal var mallContent: FrameLayout? = null

    internal var mallWebLoadPage: View? = null

    /**
     * Inflated on the first not-supported state and reused for all three not-supported variants;
     * only its tip text changes.
     */
    internal var notSupportView: HwColumnLinearLayout? = null

    /**
     * Created on the first showPermissionDescDialog call and shown again on later calls.
     */
    internal var permissionDescDialog: Dialog? = null

    /**
     * Created once by initLoadPage, and its null check keeps that creation from running twice.
     * updateLayout treats a progress bar that is present but not visible as the cue to show
     * Success or reload.
     */
    internal var progressBar: ProgressBar? = null

    internal lateinit var rootView: View

    internal var userAgreementDialog: Dialog? = null

    /**
     * Wraps the web view once initWebView has created it.
     */
    internal var webViewUtils: WebViewUtils? = null

    /**
     * Null until initWebView runs. Every use goes through ?., so JS events sent before then are
     * dropped and not queued.
     */
    internal var webViewWrapper: WebViewWrapper? = null

    /**
     * Holds the pending watchdog from the latest loadUrl call, so that the next call can cancel
     * it.
     */
    private var loadWatchdogJob: Job? = null

    /**
     * LazyThreadSafetyMode.NONE means the initializer is not synchronized, so the first access
     * must happen on a single thread.
     */
    internal val internalHost: ArrayList<String> by lazy(LazyThreadSafetyMode.NONE, InternalHostLoader)

    /**
     * Uses the default synchronized lazy; it is first read when the NotSupportChildUse tip text is
     * needed.
     */
    internal val loanCore: WalletMallCore by lazy(LoanCoreLoader)

    /**
     * Both view models are plain objects owned by this fragment instance and are not obtained from
     * a ViewModelProvider, so they do not survive a recreation.
     */
    internal val mainPageViewModel = MainPageViewModel()

    internal val mallWebViewModel = MallWebViewModel()

    /**
     * Written only inside this class: init sets it to the home URL plus fontSize, and the url
     * getter may add or strip the dark theme marker.
     */
    var currentUrl: String = ""
        private set

    /**
     * Becomes true 500 ms after init, or on the first onResume, whichever comes first. Until then,
     * updateLayout treats isNetworkAvailable returning false as a network error whatever its
     * parameters say.
     */
    internal var initialized: Boolean = false

    /**
     * Toggled through enableBackPress.
     */
    internal var backPressEnable: Boolean = true

    /**
     * The field, not the updateLayout parameter of the same name. It decides whether a logged-out
     * user is sent to login, and whether initWebView checks the account type when nobody is logged
     * in.
     */
    internal var needLogin: Boolean = true

    /**
     * Set when updateLayout meets a non-zero account type, so that the next pass with account type
     * 0 reloads the page even if nothing else has changed.
     */
    internal var lastTimeNonsupportAccount: Boolean = false

    internal var networkState: NetworkState = NetworkState.Connected

    /**
     * Together with loadErrorCode, this supplies the defaults that onLoadUrlEvent reports when no
     * error code is passed.
     */
    internal var loadSuccess: Boolean = true

    internal var loadErrorCode = 1

    /**
     * Updated at the start of every setLayoutState call. loadUrl returns early while it is
     * Success, and showAgreementDialog returns early in the three not-supported states.
     */
    internal var currentLayoutStatus: LayoutState = LayoutState.Success

    init {
        LogX.i(TAG, "New MallWebFragment")
    }

    /**
     * Network changes go through NetworkStateChangedHandler: a regained network shows the agreement
     * dialog, or reloads the page once signed.
     */
    internal val networkListener = NetworkListener(this)

    /**
     * Registered in a property initializer, because the Activity Result API requires registration
     * before the fragment is created. The result map holds one entry per requested permission.
     */
    internal val requestMultiplePermissionsLauncher: ActivityResultLauncher<Array<String>> =
        this.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { permissions ->
            val entries = permissions.entries
            // Each permission produces its own JS message, so a request for two permissions sends
            // two sendSmsPermission events.
            entries.forEach {
                val permissionName = it.key
                var resultJson: String?
                if (it.value) {
                    LogX.i(tag = TAG, msg = "$permissionName is granted ")
                    val hashMap =
                        hashMapOf(
                            "event" to "sendSmsPermission",
                            "data" to
                                hashMapOf(
                                    "signStatus" to 0,
                                ),
                        )
                    resultJson = hashMap.toJson()
                    LogX.i(tag = TAG, msg = "request $permissionName resultJson: $resultJson")
                    webViewWrapper?.notifyJsEvent("onMessage", resultJson)
                } else {
                    LogX.i(tag = TAG, msg = "$permissionName is  rejected")
                    val hashMap =
                        hashMapOf(
                            "event" to "sendSmsPermission",
                            "data" to
                                hashMapOf(
                                    "signStatus" to 1,
                                ),
                        )
                    resultJson = hashMap.toJson()
                    LogX.i(tag = TAG, msg = "request $permissionName resultJson: $resultJson")
                    webViewWrapper?.notifyJsEvent("onMessage", resultJson)
                }
            }
        }

    /**
     * The observers of the mall's events collect in lifecycleScope, so they stop with the fragment.
     */
    internal fun initEventListener() {
        lifecycleScope.launch { observeLoginEvent(false) }
        lifecycleScope.launch { observeControlHallEvent(false) }
        lifecycleScope.launch { observePermissionEvent(false) }
        lifecycleScope.launch { observeServiceUpgradeEvent(false) }
        lifecycleScope.launch { observeSimEvents(false) }
        lifecycleScope.launch { observeInstallStateEvents(false) }
        lifecycleScope.launch { observeSignAgreementSucceed() }
        lifecycleScope.launch { SendSmSEventObserver(false, this@MallWebFragment).observe() }
        lifecycleScope.launch { SmsEventObserver(false, this@MallWebFragment).observe() }
        lifecycleScope.launch { TabEventObserver(false, this@MallWebFragment).observe() }
        lifecycleScope.launch { ParsingFailObserver(false, this@MallWebFragment)(this) }
    }

    /**
     * Re-runs the page gates in a fixed order, and the first gate that fails picks the layout
     * state: child-use mode, an unsigned agreement, a missing network, login, then account type.
     * When every gate passes, the page is reloaded, or Success is shown if loading has finished.
     * Because loadUrl ignores calls while Success is showing, repeated passes do not reload a
     * visible page.
     */
    internal fun updateLayout(
        netRefresh: Boolean = false,
        needLogin: Boolean = false,
    ) {
        val msg =
            SensitiveLog.hideMarkLog(
                "updateLayout currentUser=$currentUser " +
                    "userId=${CommonModule.userId} " +
                    "initialized=$initialized WalletLoanSDK=${WalletMallSDK.initialized}" +
                    " netRefresh=$netRefresh",
            )
        LogX.i(TAG, msg)
        // Child-use mode wins over every other state, including an unsigned agreement.
        if (mainPageViewModel.isChildUseModel()) {
            setLayoutState(LayoutState.NotSupportChildUse)
            return
        } else if (!SPUtil.get("isSingAgreement", false)) {
            LogX.i(TAG, "updateLayout NoAgreementSigned")
            setLayoutState(LayoutState.NoAgreementSigned)
            return
        } else if ((!initialized && !NetUtil.isNetworkAvailable())) {
            LogX.i(TAG, "updateLayout NetworkError initialized=$initialized")
            setLayoutState(LayoutState.NetworkError)
            return
        } else if (!NetUtil.isNetworkConnected() && !needLogin) {
            LogX.i(TAG, "updateLayout NetworkError")
            setLayoutState(LayoutState.NetworkError)
            return
        } else {
            // Reads this.needLogin, the field. The first logged-out pass starts login and sets
            // doLogin; a second pass that still finds no login finishes the activity instead of
            // starting login again.
            if (!mainPageViewModel.isHnIdLogin() && this.needLogin) {
                LogX.i(TAG, "updateLayout doLogin=$doLogin")
                // doLogin lives in the companion, so it carries over between instances until a
                // pass with a logged-in user, or onDestroy under LoanMainActivity, resets it.
                if (doLogin) {
                    doLogin = false
                    activity?.finish()
                    return
                }
                mainPageViewModel.doLogin()
                doLogin = true
            } else {
                doLogin = false
                var accountType = mainPageViewModel.accountType()
                LogX.i(TAG, "updateLayout accountType=$accountType")
                when (accountType) {
                    0 -> {
                        if (SPUtil.get("isSingAgreement", false)) {
                            // Reloads when the signed-in account has changed since the last
                            // record. For example, currentUser "u1" and userId "u2" record "u2"
                            // and load url again. The check is skipped until initialized is true.
                            if (initialized && CommonModule.userId.isNotBlank() &&
                                currentUser != CommonModule.userId
                            ) {
                                MallWebFragment.currentUser = CommonModule.userId
                                LogX.i(
                                    tag = TAG,
                                    msg = "loadUrl->5",
                                )
                                loadUrl(url)
                                lastTimeNonsupportAccount = false
                                LogX.i(
                                    tag = TAG,
                                    msg = "updateLayout initialized ,loadUrl",
                                )
                            } else {
                                // A network-triggered refresh reloads only if the last load has
                                // not finished; a page that finished loading is kept.
                                if (netRefresh && !finishLoaded) {
                                    LogX.i(
                                        tag = TAG,
                                        msg = "loadUrl->6",
                                    )
                                    loadUrl(url = url)
                                    lastTimeNonsupportAccount = false
                                    LogX.i(
                                        tag = TAG,
                                        msg =
                                            "updateLayout netRefresh" +
                                                "$netRefresh,finishLoaded:$finishLoaded",
                                    )
                                } else {
                                    LogX.i(
                                        tag = TAG,
                                        msg =
                                            "updateLayout " +
                                                "lastTimeNonsupportAccount:$lastTimeNonsupportAccount",
                                    )
                                    // Reloads after a pass that showed a not-supported state, or
                                    // when no account is logged in.
                                    if (lastTimeNonsupportAccount || !UserUtil.isHnIdLogin()) {
                                        LogX.i(
                                            tag = TAG,
                                            msg = "loadUrl->7",
                                        )
                                        loadUrl(url = url)
                                    }
                                }
                            }
                        } else {
                            LogX.i(TAG, "updateLayout has user NoAgreementSigned")
                            setLayoutState(LayoutState.NoAgreementSigned)
                            return
                        }
                    }

                    1 ->
                        setLayoutState(LayoutState.NotSupportChildAccount)

                    2 ->
                        setLayoutState(LayoutState.NotSupportArea)
                }
                // Any non-zero account type, including values other than 1 and 2 that show no
                // state, marks the account as unsupported and stops here.
                if (accountType != 0) {
                    lastTimeNonsupportAccount = true
                    return
                }
            }
            // Nothing happens while the progress bar is missing (before initLoadPage) or visible
            // (a load in progress). Otherwise a finished load shows Success and an unfinished one
            // reloads.
            if (progressBar != null && progressBar?.visibility != View.VISIBLE) {
                if (finishLoaded) {
                    setLayoutState(LayoutState.Success)
                    return
                } else {
                    LogX.i(TAG, "loadUrl->8")
                    loadUrl(url)
                    return
                }
            }
            return
        }
    }

    /**
     * Shows the placeholder page with native cards and hides every other state.
     * needGoSettingNetwork shows the no-network section and needShowAgreement shows the
     * unauthorized section. The card click listeners are set again on each call, so they always
     * use the latest needShowAgreement. The findViewById helper searches under appbarContainer,
     * which holds mallContent and therefore this page once it has been added.
     */
    internal fun defaultPage(
        needGoSettingNetwork: Boolean = false,
        needShowAgreement: Boolean = false,
    ) {
        if (defaultPageView == null) {
            val view = View.inflate(context, R.layout.honor_business_hall_default_layout, null)
            defaultPageView =
                view.findViewById<HwColumnLinearLayout>(
                    R.id.layout_default_page,
                )
            // An alpha of 25 out of 255 leaves the themed card backgrounds at about 10 % opacity,
            // so that the theme drawable shows through.
            if (isDrawableInThemes(resources)) {
                defaultPageView?.background?.alpha = 25
                view.findViewById<HwCardView>(R.id.ll_date).background.alpha = 25
                view.findViewById<HwCardView>(R.id.ll_account_balance).background.alpha = 25
                view.findViewById<HwCardView>(R.id.ll_data_remaining).background.alpha = 25
                view.findViewById<HwCardView>(R.id.ll_recharge_phone_credit).background.alpha =
                    25
                view.findViewById<HwCardView>(R.id.ll_recharge_mobile_data).background.alpha =
                    25
                view.findViewById<HnListCardLayout>(R.id.discount_equity).background.alpha = 25
                view.findViewById<HnListCardLayout>(R.id.video_ringback_tone).background.alpha =
                    25
            } else {
                defaultPageView?.setBackgroundColor(getColor(color.magic_color_bg_cardview))
            }
            mallContent?.addView(defaultPageView)
            LogX.i(TAG, "defaultPage addView")
        }
        webViewWrapper?.visibility = View.GONE
        notSupportView?.visibility = View.GONE
        failureView?.visibility = View.GONE
        mallWebLoadPage?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        defaultPageView?.visibility = View.VISIBLE
        LogX.e(TAG, "设置toolbar defaultPage true")
        setToolbar(true)
        // The default page never loads the web content, so tapping these cards opens the agreement
        // dialog when it is unsigned, and otherwise the network error dialog.
        findViewById<HwCardView>(R.id.ll_data_remaining)?.let {
            with(MallUtils) { it.setOnDebouncedClickListener(action = ShowAgreementOrNetworkErrorAction(needShowAgreement, this@MallWebFragment)) }
        }
        findViewById<LinearLayout>(R.id.ll_recharge)?.let {
            with(MallUtils) { it.setOnDebouncedClickListener(action = ShowAgreementOrNetworkErrorAction(needShowAgreement, this@MallWebFragment)) }
        }
        findViewById<HwColumnLinearLayout>(R.id.layout_no_network)?.visibility =
            if (needGoSettingNetwork) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_set_network)?.setOnClickListener {
            goToSettingNetwork()
        }
        findViewById<HwColumnLinearLayout>(R.id.layout_unauthorized)?.visibility =
            if (needShowAgreement) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_authorization)?.setOnClickListener {
            showAgreementDialog()
        }
        findViewById<HnListCardLayout>(R.id.discount_equity)?.apply {
            val icon =
                findViewById<ImageView>(com.hihonor.uikit.hwlistpattern.R.id.hwlistpattern_icon)
            val title =
                findViewById<TextView>(com.hihonor.uikit.hwlistpattern.R.id.hwlistpattern_title)
            icon?.setImageResource(R.drawable.honor_discount_equity)

            if (title != null) {
                title.setTextColor(this@MallWebFragment.requireActivity().getColor(color.magic_text_primary))
                title.text = getString(string.honor_business_hall_discount_equity_card)
            }
            setOnClickListener {
                if (needShowAgreement) {
                    showAgreementDialog()
                } else {
                    showNetworkErrorDialog()
                }
            }
        }
        findViewById<HnListCardLayout>(R.id.video_ringback_tone)?.apply {
            val icon =
                findViewById<ImageView>(com.hihonor.uikit.hwlistpattern.R.id.hwlistpattern_icon)
            val title =
                findViewById<TextView>(com.hihonor.uikit.hwlistpattern.R.id.hwlistpattern_title)
            icon?.setImageResource(R.drawable.honor_video_ringback_tone)

            if (title != null) {
                title.setTextColor(this@MallWebFragment.requireActivity().getColor(color.magic_text_primary))
                title.text =
                    getString(string.honor_business_hall_video_ringback_tone)
            }
            setOnClickListener {
                if (needShowAgreement) {
                    showAgreementDialog()
                } else {
                    showNetworkErrorDialog()
                }
            }
        }
        val hwCardRechargePhoneCredit =
            findViewById<HwCardView>(R.id.ll_recharge_phone_credit)
        val hwCardRechargeMobileData =
            findViewById<HwCardView>(R.id.ll_recharge_mobile_data)
        // Runs after layout, when the heights have been measured, and gives both recharge cards
        // the taller height. For example, 120 px and 140 px both get a minimum of 140 px.
        hwCardRechargePhoneCredit?.post {
            val newMinHeight =
                max(hwCardRechargePhoneCredit.height, hwCardRechargeMobileData?.height ?: 0)
            hwCardRechargePhoneCredit.minimumHeight = newMinHeight
            hwCardRechargeMobileData?.minimumHeight = newMinHeight
        }
        val hwCardAccountBalance =
            findViewById<HwCardView>(R.id.ll_account_balance)
        val hwCardDataRemaining = findViewById<HwCardView>(R.id.ll_data_remaining)
        val hwCardDate = findViewById<HwCardView>(R.id.ll_date)
        // The account balance and data remaining cards are made equal in the same way, and the
        // date card is set to span both plus an 8 dp gap. For example, 140 px cards give the date
        // card 280 px plus 8 dp in pixels.
        hwCardAccountBalance?.post {
            val newMinHeight =
                max(hwCardAccountBalance.height, hwCardDataRemaining?.height ?: 0)
            hwCardAccountBalance.minimumHeight = newMinHeight
            hwCardDataRemaining?.minimumHeight = newMinHeight

            val params = hwCardDate?.layoutParams
            params?.height = newMinHeight * 2 + 8.dp2px.toInt()
            hwCardDate?.layoutParams = params
        }
        val scrollView = findViewById<HwScrollView>(R.id.scroll_view)
        // Expand the title bar when scrolled back to the top, collapse it once the content scrolls
        scrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= 0 &&
                mHwExtanedAppbarController?.expandedStatus == 2
            ) {
                mHwExtanedAppbarController?.setExpanded(true, true)
            }
            if (scrollY > 0 &&
                mHwExtanedAppbarController?.expandedStatus == 0
            ) {
                mHwExtanedAppbarController?.setExpanded(false, true)
            }
        }
    }

    /**
     * Switches the content frame to one state by setting the visibility of each child, inflating
     * the failure or not-supported view the first time it is needed. NetworkError and
     * NoAgreementSigned go through defaultPage. callback is used only by Failed, which runs it
     * when the failure view is tapped.
     */
    internal fun setLayoutState(
        layoutState: LayoutState,
        callback: (() -> Unit)? = null,
    ) {
        LogX.i(TAG, "setLayoutState layoutState======$layoutState")
        currentLayoutStatus = layoutState
        // Success hides the toolbar, because the web page is drawn under the status bar with its
        // own top padding.
        if (layoutState == LayoutState.Success) {
            LogX.e(TAG, "设置toolbar Success false")
            setToolbar(false)
            isLoadingSucceed = true
            isLoadingError = false
            webViewWrapper?.visibility = View.VISIBLE
            failureView?.visibility = View.GONE
            notSupportView?.visibility = View.GONE
            defaultPageView?.visibility = View.GONE
        } else if (layoutState == LayoutState.Loading) {
            LogX.e(TAG, "设置toolbar loading false")
            setToolbar(false)
            // After a failure, Loading keeps the web view hidden, and only a later Success shows
            // it again.
            if (!isLoadingError) {
                webViewWrapper?.visibility = View.VISIBLE
            }
            mallWebLoadPage?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            failureView?.visibility = View.GONE
            notSupportView?.visibility = View.GONE
            defaultPageView?.visibility = View.GONE
        } else if (layoutState == LayoutState.NetworkError) {
            // Once any page has loaded successfully, NetworkError changes nothing on screen.
            if (!isLoadingSucceed) {
                defaultPage(needGoSettingNetwork = true)
            }
        } else if (layoutState == LayoutState.Failed) {
            if (failureView == null) {
                failureView =
                    View.inflate(context, R.layout.honor_loan_layout_failure, null)
                        .findViewById<HwColumnLinearLayout>(
                            R.id.layout_failure,
                        )
                mallContent?.addView(failureView)
                LogX.i(TAG, "failureView addView")
            }
            // Failed leaves isLoadingSucceed as it was, so a later NetworkError after an earlier
            // success still does not show the default page.
            setToolbar(true, false)
            isLoadingError = true
            webViewWrapper?.visibility = View.GONE
            notSupportView?.visibility = View.GONE
            defaultPageView?.visibility = View.GONE
            mallWebLoadPage?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            failureView?.visibility = View.VISIBLE
            failureView?.let {
                // Each Failed call replaces the listener, so a tap runs the callback passed by the
                // most recent Failed call.
                with(MallUtils) { it.setOnDebouncedClickListener(action = SetLayoutStateClick(callback)) }
            }
        } else if (layoutState == LayoutState.NotSupportChildAccount ||
            layoutState == LayoutState.NotSupportArea || layoutState == LayoutState.NotSupportChildUse
        ) {
            if (notSupportView == null) {
                notSupportView =
                    View.inflate(context, R.layout.honor_loan_layout_not_support, null)
                        .findViewById<HwColumnLinearLayout>(
                            R.id.layout_not_support,
                        )
                mallContent?.addView(notSupportView)
                LogX.i(TAG, "notSupportView addView")
            }
            setToolbar(true, false)
            webViewWrapper?.visibility = View.GONE
            failureView?.visibility = View.GONE
            mallWebLoadPage?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            notSupportView?.visibility = View.VISIBLE
            defaultPageView?.visibility = View.GONE
            val tipsView = notSupportView?.findViewById<HwTextView>(R.id.tips_not_support)
            if (layoutState == LayoutState.NotSupportArea) {
                tipsView?.text = getString(string.honor_wallet_loan_not_support_area)
            } else if (layoutState == LayoutState.NotSupportChildAccount) {
                tipsView?.text = getString(string.honor_wallet_loan_not_support_child_account)
            } else if (layoutState == LayoutState.NotSupportChildUse) {
                // The child-use tip text comes from loanCore, while the other two variants use
                // fixed string resources.
                tipsView?.text = loanCore.getChildUseModelTips()
            }
        } else if (layoutState == LayoutState.NoAgreementSigned) {
            defaultPage(needShowAgreement = true)
        }
    }

    /**
     * Shows or hides the app bar and toolbar together. When visible, the app bar gets a top margin
     * equal to the status bar height so that it sits below the transparent status bar; when
     * hidden, the margin drops to 0. The background is transparent under a theme drawable,
     * otherwise the card background colour.
     */
    internal fun setToolbar(
        isVisible: Boolean,
        isCollapse: Boolean = true,
    ) {
        LogX.i(TAG, "setToolbar isVisible: $isVisible, isCollapse: $isCollapse")
        LogX.i(TAG, "initTitleBar setActionBar,isRecreated:$isRecreated")
        if (isVisible) {
            // After a recreation, the action bar is set 500 ms later and the flag is cleared, so
            // only the first visible call after a recreation is delayed.
            if (!isRecreated) {
                requireActivity().setActionBar(mHwExtanedAppbarController?.toolbar)
            } else {
                lifecycleScope.launch {
                    delay(timeMillis = 500L)
                    requireActivity().setActionBar(mHwExtanedAppbarController?.toolbar)
                    isRecreated = false
                }
            }
        }

        mHwExtanedAppbarController?.let { controller ->
            val layoutParams = controller.appbar.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (isVisible) {
                    // With no activity attached, the margin falls back to 0.
                    val statusBarHeight =
                        activity?.let {
                            it.getStatusBarHeight()
                        } ?: 0
                    layoutParams.topMargin = statusBarHeight
                } else {
                    layoutParams.topMargin = 0
                }

                controller.appbar.layoutParams = layoutParams
                if (isDrawableInThemes(resources)) {
                    controller.appbar.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                } else {
                    controller.appbar.setBackgroundColor(
                        getColor(
                            color.magic_color_bg_cardview,
                        ),
                    )
                }
            }
        }

        mHwExtanedAppbarController?.appbar?.visibility = if (isVisible) View.VISIBLE else View.GONE
        mHwExtanedAppbarController?.setExpanded(isVisible, false)
        mHwExtanedAppbarController?.toolbar?.visibility = if (isVisible) View.VISIBLE else View.GONE
        mHwExtanedAppbarController?.setActived(isCollapse)
    }

    /**
     * The order matters. rootView must exist before initTitleBar looks up the app bar container,
     * context must be set before init reads the font scale, and initView needs the container that
     * initTitleBar fills. Inflating with a null parent means the root's layout attributes from XML
     * are not applied.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val msgTip = "onCreateView"
        LogX.i(TAG, msgTip)
        val startTime = System.currentTimeMillis()
        rootView = inflater.inflate(R.layout.honor_loan_base_fragment, null)
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout_for_snackbar)
        initTitleBar()
        intent = activity?.intent!!
        context =
            (activity?.baseContext ?: WalletContext.sContext)
        init()
        // The page gets the font size from the fontSize parameter that init adds to currentUrl.
        H5Container.getInstance().setFollowSystemFont(false)
        initView()
        SmsLocalDataManager.loadSmsInfoFromCache()
        LogX.i(TAG, "onCreateView time=${System.currentTimeMillis() - startTime}")
        return rootView
    }

    /**
     * Signs in silently once the agreement is signed (or sync forces it). Exceptions are logged
     * and not rethrown. sync is true only after the agreement has just been signed.
     */
    internal fun initLogin(sync: Boolean = false) {
        CommonModule.applicationCoroutineScope().launch {
            try {
                InitLoginAction(sync, this@MallWebFragment)()
            } catch (e: Throwable) {
                LogX.e(TAG, "login error:${e}")
            }
        }
    }

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu to be called at all. isRecreated is read
     * later by setToolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRecreated = savedInstanceState != null
        setHasOptionsMenu(true)
    }

    /**
     * Searches only under appbarContainer, so it returns null for views outside that container or
     * when called before initTitleBar.
     */
    internal fun <T : View> findViewById(id: Int): T? = appbarContainer?.findViewById<T>(id)

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_mall_setting, menu)
    }

    /**
     * The settings item opens MallSettingActivity only when a network is connected, and otherwise
     * shows the network error dialog. Both cases consume the event.
     */
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.honor_setting -> {
                if (!NetUtil.isNetworkConnected()) {
                    showNetworkErrorDialog()
                } else {
                    val intent = Intent(requireActivity(), MallSettingActivity::class.java)
                    startActivity(intent)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Creates the expanding app bar controller, adds its layout to the app bar container at
     * MATCH_PARENT size (-1) and sets the mall content layout inside it. Unless needCollapsed is
     * true, the toolbar starts hidden. invalidateOptionsMenu makes the activity rebuild the
     * settings menu for the new action bar.
     */
    internal fun initTitleBar(needCollapsed: Boolean = false) {
        LogX.i(TAG, "initTitleBar")
        val controller = HwExpandedAppbarController(requireActivity())
        mHwExtanedAppbarController = controller
        appbarContainer = rootView.findViewById(R.id.appbar_container)
        val contentView =
            layoutInflater.inflate(
                controller.getLayoutRes(2),
                null,
            )
        rootView.findViewById<ViewGroup>(R.id.appbar_container)
            .addView(contentView, ViewGroup.LayoutParams(-1, -1))
        controller.setContentView(
            R.layout.honor_mall_web_content,
            contentView,
        )
        controller.setTitle(getString(string.honor_business_hall))
        if (!needCollapsed) {
            LogX.e(TAG, "设置toolbar initTitleBar false")
            setToolbar(false)
        }
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * mallContent has to be looked up after initTitleBar, because the helper searches inside the
     * container that initTitleBar fills. With an unsigned agreement, neither the progress bar nor
     * the web view is created here.
     */
    internal fun initView() {
        LogX.i(TAG, "initView")
        mallContent = findViewById(R.id.layout_mall_content)
        val isThemes = isDrawableInThemes(resources)
        if (isThemes) {
            rootView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        } else {
            rootView.setBackgroundColor(getColor(color.magic_color_bg_cardview))
        }
        if (SPUtil.get("isSingAgreement", false)) {
            initLoadPage()
        }
    }

    /**
     * Builds currentUrl as the mall home URL plus a fontSize parameter, choosing "&" if the URL
     * already has a query and "?" otherwise. For example, with a scale rendered as 1.15, "p"
     * becomes "p?fontSize=1.15" and "p?a=1" becomes "p?a=1&fontSize=1.15". It also registers the
     * network listener, which onDestroy removes, and starts the event observers.
     */
    internal fun init() {
        activity?.window?.statusBarColor = android.graphics.Color.TRANSPARENT
        LogX.i(TAG, "init")
        this.currentUrl = WalletMallSDK.getMallHomeUrl()
        val fontScale = getFontScale(context)
        LogX.i(TAG, "fontScale = $fontScale")
        val searchSymbol = if (currentUrl.contains("?")) "&" else "?"
        this.currentUrl += "${searchSymbol}fontSize=$fontScale"
        PersistentWebViewHolder.init(context = requireActivity())
        HnNetworkListenerManager.addListener(listener = networkListener)
        initEventListener()
        mallWebViewModel.syncAgreement()
        // onResume sets initialized directly as well, so this delay matters only if updateLayout
        // runs before the first resume.
        lifecycleScope.launch {
            delay(timeMillis = 500L)
            initialized = true
        }
    }

    /**
     * A stored "isLocalSingAgreement" of 0 skips creation, and a missing key counts as 1. Both
     * flags must allow loading before the progress bar and web view are built.
     */
    internal fun initLoadPage() {
        val singType = SPUtil.get("isLocalSingAgreement", 1)
        val isSingAgreement = SPUtil.get("isSingAgreement", false)
        LogX.i(TAG, "initLoadPage singType:$singType,isSingAgreement:$isSingAgreement")
        if (singType != 0 && isSingAgreement) {
            LogX.i(TAG, "initLoadPage")
            if (progressBar == null) {
                // The bar is 4 dp high and as wide as the parent (-1). Its z of 2 keeps it drawn
                // above the web view, whose z is 1.
                val height = 4f.dp2px.toInt()
                val params = FrameLayout.LayoutParams(-1, height)
                progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                progressBar?.layoutParams = params
                progressBar?.progressDrawable =
                    requireActivity().getDrawable(
                        R.drawable.honor_web_load_progressbar,
                    )
                progressBar?.max = 100
                mallContent?.addView(progressBar)
                progressBar?.z = 2f
                // The web view is created 400 ms later. A second initWebView call returns early
                // at its guard.
                lifecycleScope.launch {
                    delay(timeMillis = 400L)
                    initWebView()
                }
            }
        }
    }

    /**
     * Creates the web view at most once, styles it for the theme, pads it below the status bar and
     * attaches the clients and JS rules. It then applies the same gates as updateLayout: child-use
     * mode, account type, agreement, network. Only when all pass does it show Loading and load
     * url, or wait for the SDK to finish its init.
     */
    internal fun initWebView() {
        LogX.i(TAG, "initWebView")
        if (webViewWrapper != null) {
            return
        }
        val frameLayoutParams = FrameLayout.LayoutParams(-1, -1)
        webViewWrapper =
            WebViewWrapper(
                ContextThemeWrapper(
                    requireActivity(),
                    R.style.Theme_Loan_Main,
                ),
            )
        webViewWrapper?.layoutParams = frameLayoutParams
        mallContent?.addView(webViewWrapper)
        webViewWrapper?.z = 1f
        if (isDrawableInThemes(resources)) {
            webViewWrapper?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            webViewWrapper
                ?.webView
                ?.setBackgroundColor(
                    android.graphics.Color.TRANSPARENT,
                )
        } else {
            webViewWrapper?.setBackgroundColor(getColor(color.magic_color_bg_cardview))
            webViewWrapper
                ?.webView
                ?.setBackgroundColor(
                    getColor(
                        color.magic_color_bg_cardview,
                    ),
                )
        }
        H5Container.getInstance().setAppendThemeForUrl(true)
        H5Container.getInstance().setShouldInterceptResource(true)
        // This top padding keeps web content below the status bar while the toolbar is hidden.
        webViewWrapper?.setPadding(0, requireActivity().getStatusBarHeight(), 0, 0)
        setKeyBoardListener()
        webViewUtils = WebViewUtils(requireActivity(), webViewWrapper!!.webView)
        webViewUtils?.initViewView()
        webViewWrapper!!.webView.settings.setGeolocationEnabled(false)
        webViewWrapper!!.webView.webChromeClient = MallWebChromeClient(this)
        webViewWrapper!!.webView.webViewClient = MallWebViewClient(this)
        // Must run after the wrapper exists, because the rules are set on the wrapper; before that
        // the call does nothing.
        combineJsGroupRegex()
        if (mainPageViewModel.isChildUseModel()) {
            setLayoutState(LayoutState.NotSupportChildUse)
            return
        }
        // The account type is checked only when someone is logged in or login is not required, so
        // a logged-out user who must log in goes on to the agreement and network checks.
        if (mainPageViewModel.isHnIdLogin() || !needLogin) {
            var accountType = mainPageViewModel.accountType()
            LogX.i(TAG, "webclient onResume accountType=$accountType")
            if (accountType != 0) {
                when (accountType) {
                    1 ->
                        setLayoutState(LayoutState.NotSupportChildAccount)

                    2 ->
                        setLayoutState(LayoutState.NotSupportArea)
                }
                return
            }
        }
        if (!SPUtil.get("isSingAgreement", false)) {
            setLayoutState(LayoutState.NoAgreementSigned)
            return
        }
        if (!NetUtil.isNetworkAvailable()) {
            setLayoutState(layoutState = LayoutState.NetworkError)
            return
        }
        // Loading is shown before the SDK check, so the progress bar stays visible while
        // initialization is awaited.
        setLayoutState(layoutState = LayoutState.Loading)
        if (WalletMallSDK.initialized) {
            if (SPUtil.get("isSingAgreement", false)) {
                val url = this.url
                LogX.i(TAG, "loadUrl->3")
                loadUrl(url = url)
            } else {
                defaultPage()
            }
        } else {
            // A user who is not logged in waits here. Otherwise the access check runs once the
            // SDK reports its init.
            if (!mainPageViewModel.isHnIdLogin() && !needLogin) {
                return
            }
            lifecycleScope.launch { collectInitFlow() }
        }
    }

    /**
     * A call is ignored while the Success state is showing, so repeated updateLayout passes do not
     * reload a visible page. Each call starts a 10 000 ms watchdog and cancels the one from the
     * previous call. If onPageFinished has not set finishLoaded by then, the failure view is shown,
     * and tapping it loads url again.
     */
    internal fun loadUrl(url: String?) {
        if (currentLayoutStatus == LayoutState.Success) {
            LogX.i(TAG, "loadUrl，currentLayoutStatus: LayoutState.Success")
            return
        }
        LogX.i(TAG, "loadUrl url=${SensitiveLog.hideMarkLog(url)}")
        // Reports the load with type "0"; the failure path of the web view clients reports the
        // default type "1".
        onLoadUrlEvent(url = url, type = "0")
        webViewWrapper?.loadUrl(url)
        setLayoutState(LayoutState.Loading)
        finishLoaded = false
        // Cancelling the previous watchdog means only the latest load can switch to Failed.
        loadWatchdogJob?.cancel()
        loadWatchdogJob = lifecycleScope.launch {
            delay(timeMillis = 10_000L)
            if (!finishLoaded) {
                setLayoutState(LayoutState.Failed) {
                    // The retry calls the wrapper directly, so it starts no new watchdog and
                    // leaves the failure view showing until another setLayoutState call changes
                    // the state.
                    webViewWrapper?.loadUrl(url)
                }
            }
        }
    }

    /**
     * Reading this property can change state: it fills an empty currentUrl, marks agreement pages
     * and adds or strips the dark marker. After init, currentUrl already holds the home URL plus
     * fontSize, so the default path and the "url" argument are used only if the getter runs before
     * init.
     */
    internal val url: String get() {
        if (currentUrl.isEmpty()) {
            this.currentUrl = "${WalletMallSDK.getWebDomain()}/wallet-loan-web/pages/index"
            arguments?.getString("url")?.let { this.currentUrl = it }
        }

        if (currentUrl.contains("asm/agrFile")) {
            isAgreementPage = true
        }
        if (isAgreementPage) {
            // Adding the marker is repeat-free because of the contains check. For example, "p?a=1"
            // becomes "p?a=1&themeName=dark" on the first read in night mode and stays that way on
            // later reads.
            if (isNightMode()) {
                if (!currentUrl.contains("themeName=dark")) {
                    currentUrl =
                        currentUrl +
                        (if (currentUrl.contains("?")) "&" else "?") +
                        "themeName=dark"
                }
            } else {
                // Removal drops the marker and its separator and keeps the other parameters. For
                // example, "p?a=1&themeName=dark" becomes "p?a=1", and "p?themeName=dark" becomes
                // "p".
                if (currentUrl.contains("themeName=dark")) {
                    currentUrl = removeDarkModeParam(currentUrl, "themeName=dark")
                }
            }
        }
        LogX.i(TAG, SensitiveLog.hideMarkLog("load currentUrl = $currentUrl"))
        return currentUrl
    }

    /**
     * Lets JS bridge calls in the LoanWeb group come only from URLs that start with the web domain
     * followed by "/", or with the content prefix for the current environment. Regex.escape quotes
     * each literal, so dots and slashes in the domain are not read as regex syntax. If building
     * the rules throws, the error is logged and no rule manager is set.
     */
    internal fun combineJsGroupRegex() {
        try {
            val hostMatchRegex = "^${Regex.escape(WalletMallSDK.getWebDomain() + "/")}.*"
            val contentMatchRegex =
                if (CommonModule.debugEnv()) {
                    "^${Regex.escape(CONTENT_TEST_URL_PREFIX)}.*"
                } else {
                    "^${Regex.escape(CONTENT_PRD_URL_PREFIX)}.*"
                }
            val ruleManager =
                JsRuleManager
                    .Builder()
                    .addPathPermissionGroups(
                        "$hostMatchRegex|$contentMatchRegex",
                        "LoanWeb",
                        "HONOR_GUEST",
                    ).build()
            webViewWrapper?.setJsRuleManager(ruleManager)
        } catch (e: Exception) {
            LogX.e(TAG, "combineJsGroupRegex error : $e")
        }
    }

    /**
     * Logs every extra, but values whose key contains "Image" are logged as their string length
     * instead of their content. Request code 803 carries the web file chooser's result; every
     * other code goes to the wrapper.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        var msg = "onActivityResult 111 requestCode=$requestCode resultCode=$resultCode data=${data?.extras}"
        LogX.i(TAG, msg)
        data?.extras?.run {
            keySet().forEach { key ->
                var value: Any? = get(key)
                if (key.contains("Image")) {
                    value = value.toString().length
                }
                msg = "onActivityResult======key=$key value=$value"
                LogX.i(TAG, msg)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 803) {
            handleFileChooserResult(resultCode, data)
        } else {
            webViewWrapper?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A successful result in multiple mode with clipData gives one URI per item, so three picked
     * files give three URIs. Any other success gives a one-element array holding data.data. A
     * success without data, or a cancel, gives null. If something throws, the callback is neither
     * called nor cleared.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun handleFileChooserResult(
        resultCode: Int,
        data: Intent?,
    ) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                var results: Array<Uri>? = null
                if (data != null) {
                    if (fileChooserParam?.mode == FileChooserParams.MODE_OPEN_MULTIPLE &&
                        data.clipData != null
                    ) {
                        data.clipData?.let {
                            results = Array(size = it.itemCount) { index -> it.getItemAt(index).uri }
                        }
                    } else {
                        results =
                            arrayOf(data.data) as Array<Uri>
                    }
                }
                filePathCallBack?.onReceiveValue(results)
                this.filePathCallBack = null
            } else {
                filePathCallBack?.onReceiveValue(null)
                this.filePathCallBack = null
            }
        } catch (th: Throwable) {
            LogX.e(TAG, "handleFileChooserResult error")
        }
    }

    /**
     * The wrapper receives every permission result so that it can answer permission requests made
     * by the page.
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webViewWrapper?.onPermissionResult(
            requestCode,
            permissions,
            grantResults,
        )
    }

    /**
     * Each time the fragment becomes visible, the red dot is cleared. A tabChange event reaches
     * the page only once the agreement is signed, since no page is loaded before that.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        LogX.i(TAG, "onHiddenChanged: $hidden")
        if (!hidden) {
            SmsLocalDataManager.clearRedDot()
            val result = HashMap<String, Any?>()
            result["event"] = "tabChange"
            val isSingAgreement = SPUtil.get("isSingAgreement", false)
            if (isSingAgreement) {
                LogX.i(TAG, "onHiddenChanged result: $result")
                webViewWrapper?.notifyJsEvent("onMessage", result.toJson())
            }
        }
    }

    /**
     * updateLayout runs before initialized is set, so on the first resume it still uses the
     * pre-initialization network check. Failures in the JS notify or in the view model resume are
     * swallowed by runCatching. A silent login is attempted on every resume.
     */
    override fun onResume() {
        super.onResume()
        LogX.i(TAG, SensitiveLog.hideMarkLog("onResume"))
        H5Container.getInstance().setFollowSystemTheme(true)
        updateLayout()
        initialized = true
        LogX.i(TAG, "onResume fragment isHidden:${this.isHidden}")
        // While hidden, open dialogs are dismissed so they do not show over another tab.
        if (this.isHidden) {
            userAgreementDialog?.dismiss()
            aiBaseServiceAgreementDialog?.dismiss()
            getBalanceDialog?.dismiss()
        } else {
            runCatching {
                LogX.i(TAG, "notifyJsEvent onLoanResume")
                webViewWrapper?.notifyJsEvent("onLoanResume", true)
                mainPageViewModel.onResume()
            }
            SmsLocalDataManager.clearRedDot()
        }
        initLogin()
        lifecycleScope.launch { ResumeSyncTask(this@MallWebFragment)() }
    }

    /**
     * Dismisses the dialogs only when paused while hidden; a visible pause leaves them open.
     */
    override fun onPause() {
        super.onPause()
        LogX.i(TAG, "onPause fragment isHidden:${this.isHidden}")
        if (this.isHidden) {
            userAgreementDialog?.dismiss()
            aiBaseServiceAgreementDialog?.dismiss()
            getBalanceDialog?.dismiss()
        }
    }

    /**
     * Turns HTML with <a>text</a> links into a spanned text in which each link text is clickable.
     * The n-th match pairs with entry n of urlStringList, and a tap whose index has no entry
     * returns. For example, "<a>Terms</a> and <a>Privacy</a>" gives spans 0 and 1. Each span is
     * placed on the first place its text occurs, so repeated link texts share one place. A link
     * text not found in the rendered text gives an index of -1, setSpan throws, and the exception
     * is logged without setting the text.
     */
    internal fun formatBaseServiceAgreementContent(
        allContentStrings: String,
        urlStringList: ArrayList<String>,
        textView: TextView,
    ) {
        LogX.i(TAG, "formatBaseServiceAgreementContent")
        try {
            val regex = Regex("<a>([^<]*)</a>")
            val urls = regex.findAll(allContentStrings)
            val spannableString =
                SpannableString(
                    Html.fromHtml(allContentStrings, 0),
                )
            urls.forEachIndexed { index, matchResult ->
                val urlStr = matchResult.groupValues[1]
                val start = spannableString.indexOf(urlStr)
                val end = start + urlStr.length
                val clickableSpan =
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            LogX.i(
                                TAG,
                                "formatBaseServiceAgreementContent onClick widget: $widget",
                            )
                            if (index >= urlStringList.size) {
                                return
                            }
                            LogX.i(
                                TAG,
                                "formatBaseServiceAgreementContent" +
                                    " urlString${urlStringList[index]}",
                            )
                        }
                    }
                spannableString.setSpan(
                    clickableSpan,
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            textView.text = spannableString
            // LinkMovementMethod is what makes the spans react to taps, and the transparent
            // highlight hides the tap highlight.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.highlightColor = android.graphics.Color.TRANSPARENT
            LogX.i(
                TAG,
                "formatBaseServiceAgreementContent  textView.text: " + textView.text,
            )
        } catch (e: Exception) {
            LogX.e(
                TAG,
                "formatBaseServiceAgreementContent e msg: ${e.message}",
            )
        }
    }

    internal fun validateAccess() {
        CheckAccessAction(mainPageViewModel, this)()
    }

    /**
     * The companion's task id, user and login flag are reset only when the host activity's simple
     * name contains "LoanMainActivity"; under any other host they carry over to the next instance.
     * The insets listener from setKeyBoardListener and the network listener from init are removed
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        val activityName = activity?.let { it.javaClass.simpleName } ?: ""
        if (activityName.contains("LoanMainActivity")) {
            currentTaskId = -1
            currentUser = ""
            doLogin = false
        }
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(null)
        webViewWrapper?.webView?.destroy()
        HnNetworkListenerManager.removeListener(listener = networkListener)
        LogX.i(TAG, "onDestroy")
        PersistentWebViewHolder.destroy()
        userAgreementDialog?.dismiss()
        aiBaseServiceAgreementDialog?.dismiss()
        getBalanceDialog?.dismiss()
    }

    internal fun enableBackPress(enable: Boolean) {
        backPressEnable = enable
    }

    /**
     * When isHonor is true, this opens the wireless settings action with the "use_magic_ui" extra,
     * and otherwise the general settings action. Clearing the selector and component leaves only
     * the action and the default category to resolve the intent. A missing activity is caught and
     * logged.
     */
    internal fun goToSettingNetwork() {
        try {
            val intent = Intent()
            if (isHonor) {
                intent.action = "android.settings.WIRELESS_SETTINGS"
                intent.putExtra("use_magic_ui", true)
            } else {
                intent.action = "android.settings.SETTINGS"
            }
            intent.selector = null
            intent.component = null
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } catch (e: Throwable) {
            LogX.e(TAG, "goToSettingNetwork : ${e.message}")
        }
    }

    /**
     * Sets force dark on or off to follow the system dark mode and disallows algorithmic
     * darkening, so pages are not darkened twice. It does nothing on WebView versions without
     * FORCE_DARK and ignores every exception.
     */
    internal fun updateWebViewNightModel() {
        try {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                val nightMode = DeviceUtil.isDarkModeCompat(context)
                webViewWrapper?.let {
                    WebSettingsCompat.setForceDark(
                        it.webView.settings,
                        if (nightMode) {
                            WebSettingsCompat.FORCE_DARK_ON
                        } else {
                            WebSettingsCompat.FORCE_DARK_OFF
                        },
                    )
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(it.webView.settings, false)
                    }
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Prefers allowing algorithmic darkening, and uses the FORCE_DARK setting driven by
     * isNightMode only on WebView versions without ALGORITHMIC_DARKENING.
     */
    internal fun enableForceDark() {
        try {
            webViewWrapper?.let {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(it.webView.settings, true)
                } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    if (isNightMode()) {
                        WebSettingsCompat.setForceDark(
                            it.webView.settings,
                            WebSettingsCompat.FORCE_DARK_ON,
                        )
                    } else {
                        WebSettingsCompat.setForceDark(
                            it.webView.settings,
                            WebSettingsCompat.FORCE_DARK_OFF,
                        )
                    }
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * On every insets dispatch, sends the keyboard height in pixels, the IME bottom inset, as a
     * KeyBoardHeight event, or 0 when the keyboard is hidden. It replaces any existing listener on
     * the decor view and is removed in onDestroy.
     */
    internal fun setKeyBoardListener() {
        activity?.window?.decorView?.let {
            it.setOnApplyWindowInsetsListener { view, insets ->
                if (insets.isVisible(WindowInsets.Type.ime())) {
                    val height = insets.getInsets(WindowInsets.Type.ime()).bottom
                    LogX.i("MallWebFragment", "SoftKeyBoard popup, Height is $height")
                    webViewWrapper?.notifyJsEvent("KeyBoardHeight", height)
                } else {
                    LogX.i("MallWebFragment", "SoftKeyBoard stow")
                    webViewWrapper?.notifyJsEvent("KeyBoardHeight", 0)
                }
                // Passing the insets on to the view's own handler keeps the decor view's normal
                // inset handling, which the listener would otherwise replace.
                view.onApplyWindowInsets(insets)
            }
        }
    }

    /**
     * Turns off dark rendering through the platform forceDark setting and, where supported,
     * through both compat settings as well.
     */
    internal fun disableNightModel() {
        LogX.i(TAG, "disableNightModel START")
        webViewWrapper?.let {
            it.webView.settings.forceDark = WebSettings.FORCE_DARK_OFF
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(
                    it.webView.settings,
                    WebSettingsCompat.FORCE_DARK_OFF,
                )
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(it.webView.settings, false)
            }
        }
    }

    /**
     * Builds the load event parameters in insertion order. An empty errorCode falls back to
     * loadErrorCode, and result_name is "1" or "0" from loadSuccess. For example, loadUrl passes
     * type "0" with no error code, so the code reported is loadErrorCode, which starts at 1.
     */
    fun onLoadUrlEvent(
        url: String?,
        type: String = "1",
        errorCode: String = "",
    ) {
        val eventParams =
            LinkedHashMap<String, String>().apply {
                put("related_page", "MallWebFragment")
                put("load_url", url ?: "")
                put(
                    "load_error_code",
                    errorCode.ifEmpty { loadErrorCode.toString() },
                )
                put("result_name", if (loadSuccess) "1" else "0")
                put("type", type)
            }
    }

    /**
     * Does nothing in the three not-supported states. The dialog and its listeners are built once;
     * later calls only show it again, and only while the fragment is attached and visible, the
     * agreement is unsigned and the activity is not finishing or destroyed.
     */
    internal fun showAgreementDialog() {
        if (currentLayoutStatus == LayoutState.NotSupportChildAccount ||
            currentLayoutStatus == LayoutState.NotSupportArea || currentLayoutStatus == LayoutState.NotSupportChildUse
        ) {
            LogX.i(TAG, "showAgreementDialog currentLayoutStatus:$currentLayoutStatus")
            return
        }
        LogX.i(TAG, "showAgreementDialog")
        if (userAgreementDialog == null) {
            userAgreementDialog =
                DialogFactory.userAgreementDialog(
                    requireActivity(),
                    AgreementAgreeListener(this),
                    AgreementDenyListener(this),
                    ServiceExtDescAction(this),
                    UserAgreementOpener(this),
                    PermissionDescAction(this),
                    PrivacyPolicyOpener(this),
                    AutoSwitchShownListener(this),
                    AgreementDismissListener(this),
                )
        }
        LogX.i(TAG, "userAgreementDialog isHidden:${this.isHidden}")
        if (isAdded &&
            !isDetached &&
            !SPUtil.get("isSingAgreement", false) &&
            !requireActivity().isFinishing &&
            !isHidden &&
            !requireActivity().isDestroyed
        ) {
            userAgreementDialog?.show()
        }
    }

    internal fun showPermissionDescDialog() {
        if (permissionDescDialog == null) {
            permissionDescDialog = DialogFactory.permissionDescDialog(requireActivity())
        }
        permissionDescDialog?.show()
    }

    /**
     * For account type 0, the agreement is stored as signed at once. Without a network,
     * "isLocalSingAgreement" is set to 1 and NetworkError is shown. With a network, it is set to
     * 3, a forced login starts and the Loading state is shown. Types 1 and 2 show a not-supported
     * state and leave the agreement unsigned.
     */
    internal fun agreeAgreement() {
        val accountType = mainPageViewModel.accountType()
        LogX.i(TAG, "onPageFinished accountType=$accountType")
        when (accountType) {
            0 -> {
                SPUtil.put("isSingAgreement", true)
                if (!NetUtil.isNetworkConnected()) {
                    LogX.i(TAG, "agree agreement but network")
                    setLayoutState(LayoutState.NetworkError)
                    SPUtil.put(
                        "isLocalSingAgreement",
                        1,
                    )
                } else {
                    SPUtil.put("isLocalSingAgreement", 3)
                    initLogin(true)
                    LogX.i(TAG, "signed agreement success, continue load")
                    setToolbar(false)
                    setLayoutState(layoutState = LayoutState.Loading)
                    mallWebViewModel.syncAgreement(true)
                }
            }

            1 -> {
                setLayoutState(LayoutState.NotSupportChildAccount)
                return
            }

            2 -> {
                setLayoutState(LayoutState.NotSupportArea)
                return
            }
        }
    }

    /**
     * showAIAgreementDialog suspends, so it is launched in lifecycleScope and cancelled with the
     * fragment. Nothing happens when the service is already open.
     */
    internal fun startSignAIBaseServiceAgreement() {
        LogX.i(TAG, "startSignAIBaseServiceAgreement")
        LogX.i(TAG, "isAIBaseServiceOpen: ${VersionCheckUtil.isAIBaseServiceOpen()}}")
        if (!VersionCheckUtil.isAIBaseServiceOpen()) {
            lifecycleScope.launch {
                showAIAgreementDialog()
            }
        }
    }

    /**
     * Reads the agreement HTML from the bundle key "stringSrc", rewriting <b1> tags to <b> so that
     * Html renders them bold, and reads the link list from "classNames". It returns quietly when
     * either is missing or the list is empty. The dialog and its content are built only once, so
     * later calls show the first content again. The dialog cannot be cancelled, so it closes only
     * through its buttons.
     */
    internal suspend fun showAIAgreementDialog() {
        LogX.i(TAG, "showAIAgreementDialog")
        VersionCheckUtil
            .getAIBaseServiceAgreementContent(
                context = WalletContext.sContext,
            )?.let { aiBaseServiceBundle ->
                val contentString =
                    aiBaseServiceBundle
                        .getString(
                            "stringSrc",
                        )?.replace(
                            "<b1>",
                            "<b>",
                        )?.replace("</b1>", "</b>")
                val urlStringList =
                    aiBaseServiceBundle
                        .getStringArrayList(
                            "classNames",
                        )
                val language =
                    Locale.getDefault().language
                LogX.i(
                    TAG,
                    "base service agreement: " +
                        "language: $language, name: $urlStringList, content:$contentString",
                )
                if (contentString == null || urlStringList == null || urlStringList.isEmpty()) {
                    return@let Unit
                }
                if (isAdded &&
                    !isDetached &&
                    !requireActivity().isFinishing &&
                    !isHidden &&
                    !requireActivity().isDestroyed
                ) {
                    if (aiBaseServiceAgreementDialog == null) {
                        val view =
                            LayoutInflater
                                .from(
                                    requireActivity(),
                                ).inflate(R.layout.honor_mall_dialog_ai_base_service_agreement, null)
                        val textView = view.findViewById<TextView>(R.id.tv_content)
                        formatBaseServiceAgreementContent(
                            contentString,
                            urlStringList,
                            textView,
                        )
                        aiBaseServiceAgreementDialog =
                            DialogFactory.createAlertDialog(
                                context = requireActivity(),
                                contentView = view,
                                title = getString(string.honor_mall_open_ai_base_service),
                                cancelable = false,
                                positiveText = getString(string.honor_business_hall_agree),
                                positiveListener = AIAgreementAgreeListener(this),
                                negativeText = getString(string.honor_wallet_cancel),
                                negativeListener = AIAgreementDenyListener(this),
                                showListener = AIAgreementShownListener(this),
                                dismissListener = AIAgreementDismissListener(this),
                            )
                    }
                    aiBaseServiceAgreementDialog?.show()
                } else {
                    LogX.e(TAG, "showAIAgreementDialog condition not support")
                    Unit
                }
            }
            ?: run {
                LogX.i(TAG, "init AIBaseServiceAgreementContent bundle is null")
            }
    }

    /**
     * The work is done by showGetBalanceDialogContent.
     */
    internal fun showGetBalanceDialog() {
        LogX.i(TAG, "showGetBalanceDialog")
        showGetBalanceDialogContent()
    }

    /**
     * Passes the download and install stage callbacks to DownLoadManager positionally, so their
     * order must match the order of startInstall's parameters.
     */
    internal fun startUpdateService(version: String) {
        LogX.i(TAG, "startDownloadTask")
        DownLoadManager.startInstall(
            version,
            UpdateWaitingLogger,
            UpdateStartLogger,
            UpdatePauseLogger,
            UpdateProgressListener(this),
            InstallingHandler(this),
            SuccessHandler(this),
            DownloadFailHandler(this),
            InstallFailHandler(this),
            NoOpHandler,
            UpdateDoneCallback,
        )
    }

    /**
     * Checks the install state of each package in list, with one handler per download stage passed
     * in positional order.
     */
    internal suspend fun getAppInstallState(list: List<String>) {
        LogX.i(TAG, "getAppInstallState")
        DownLoadManager.getStatusesWithCallback(
            context,
            list,
            AppInstallNoneLogger,
            AppInstallWaitingHandler(this),
            AppInstallDownloadingHandler,
            AppInstallPausedLogger,
            AppInstallDownloadSuccessHandler(this),
            AppInstallInstallingHandler,
        )
    }

    /**
     * Replays every cached SMS reading to the page: each SIM's map pairs a type with its info.
     * "balance" and "flow" entries become events of the same name, tagged msgType "old", with the
     * amount passed through removeInvalidZeros. Entries of any other type are skipped, and an
     * empty cache sends nothing.
     */
    fun sendLocalInfo() {
        LogX.i(TAG, "sendLocalInfo")
        for (sim in SmsLocalDataManager.getLocalSmsInfoMap().values) {
            for ((type, info) in sim) {
                val beforeStr = info.amount
                val afterStr = removeInvalidZeros(beforeStr)
                if (type == "balance") {
                    val hashMap =
                        hashMapOf(
                            "event" to "balance",
                            "data" to
                                hashMapOf(
                                    "amount" to afterStr,
                                    "mobileNo" to info.phoneNumber,
                                    "timestamp" to info.timestamp,
                                    "msgType" to "old",
                                ),
                        )
                    val resultJson = hashMap.toJson()
                    LogX.i(TAG, "sendLocalInfo $type resultJson: $resultJson")
                    webViewWrapper?.notifyJsEvent("onMessage", resultJson)
                } else if (type == "flow") {
                    val hashMap =
                        hashMapOf(
                            "event" to "flow",
                            "data" to
                                hashMapOf(
                                    "amount" to afterStr,
                                    "unit" to info.unit,
                                    "mobileNo" to info.phoneNumber,
                                    "timestamp" to info.timestamp,
                                    "totalFlow" to info.totalFlow,
                                    "msgType" to "old",
                                ),
                        )
                    val resultJson = hashMap.toJson()
                    LogX.i(TAG, "sendLocalInfo $type resultJson: $resultJson")
                    webViewWrapper?.notifyJsEvent("onMessage", resultJson)
                }
            }
        }
    }

    /**
     * Waits 300 ms after a configuration change before the H5 container follows the system theme
     * again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogX.i(TAG, "onConfigurationChanged")
        lifecycleScope.launch {
            delay(timeMillis = 300L)
            H5Container.getInstance().setFollowSystemTheme(true)
        }
    }

    /**
     * These statics belong to the class, not to an instance, so doLogin, currentUser and
     * currentTaskId persist across fragment instances for the life of the process.
     */
    companion object {
        private const val TAG = "MallWebFragment"
        private var doLogin = false
        /**
         * Both prefixes are read once, on the companion's first access; combineJsGroupRegex picks
         * between them with debugEnv.
         */
        private val CONTENT_PRD_URL_PREFIX = ApiConfig.instance.contentPrdUrlPrefix
        private val CONTENT_TEST_URL_PREFIX = ApiConfig.instance.contentTestUrlPrefix

        // 仅在LoanMainActivity中的Fragment使用
        private var currentTaskId: Int = -1
        /**
         * Records the user whose page was last loaded; updateLayout reloads when
         * CommonModule.userId differs from it.
         */
        internal var currentUser: String = ""

        /**
         * Read from resources through WalletContext.sContext when the companion is initialized, so
         * that context must be set before anything first touches the companion.
         */
        val thirdWebUrls: Array<String> =
            WalletContext.sContext.resources.getStringArray(
                array.honor_wallet_sys_web_urls,
            )
    }
}
