/*
 * Provides a base activity that owns the window and status bar look and three reusable dialogs
 * (query loading, loading and network error), and keeps them visible across activity recreation.
 * Each dialog is created once, cached in a field, and only reshown on later calls. Callbacks
 * passed to DialogFactory flip the matching isShow flags. onSaveInstanceState writes those flags
 * into the bundle, and onCreate reads them back and reopens the dialogs. The status bar colour is
 * recalculated in onCreate, onResume and on uiMode changes. Every instance is registered with
 * SdkActivityManager in onCreate and removed in onDestroy.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.hm.h5.container.utils.DeviceUtil
import com.hihonor.uikit.hwresources.R.color
import com.hihonor.wallet.mall.mall.R.id
import com.hihonor.wallet.mall.mall.core.WalletMallCore
import com.hihonor.wallet.mall.mall.infra.utils.DialogFactory
import com.hihonor.wallet.mall.mall.infra.utils.SdkActivityManager
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.views.HnTitleBar
import com.hihonor.wallet.servicemanager.WalletServiceManager
import kotlinx.coroutines.launch
import android.app.Activity
import com.hihonor.cloud.common.utils.ScreenUtils

open class MallBaseActivity : ComponentActivity() {
    /**
     * These flags are written by the dialog callbacks and the saved-state bundle, and onCreate
     * reads them to decide which dialogs to reopen.
     */
    internal var isShowQueryLoadingDialog = false
    internal var isShowLoadingDialog = false

    /**
     * 是否展示网络错误的弹窗
     */
    protected var isShowNetworkErrorDialog: Boolean = false

    private var queryLoadingDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private var isShowServerErrorDialog = false

    /**
     * 网络错误的弹窗
     */
    private var networkErrorDialog: Dialog? = null
    private var loadingContentText = ""
    private var loadingCancelable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateStatusBar(isNightModeEnabled())
        // These system colours are applied first and can then be replaced: updateStatusBar sets
        // statusBarColor again, both at the start of onCreate and in every later call.
        window.statusBarColor = resources.getColor(color.magic_color_bg_cardview, null)
        window.navigationBarColor = resources.getColor(color.magic_color_bg_cardview, null)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        
        // On a first launch the bundle is null, so every flag keeps its default of false and no
        // dialog is restored.
        savedInstanceState?.let {
            isShowQueryLoadingDialog = it.getBoolean("isShowQueryLoadingDialog")
            isShowLoadingDialog = it.getBoolean("isShowLoadingDialog")
            isShowNetworkErrorDialog = it.getBoolean("isShowNetworkErrorDialog")
            loadingContentText = it.getString("loadingContentText") ?: ""
            loadingCancelable = it.getBoolean("loadingCancelable")
            isShowServerErrorDialog = it.getBoolean("isShowServerErrorDialog")

        }
        // repeatOnLifecycle(CREATED) runs the block each time the lifecycle reaches CREATED. It
        // calls the show methods only for flags that were restored or already set, and because
        // those methods reuse a cached dialog, repeated runs do not stack dialogs.
        lifecycleScope.launch {
            repeatOnLifecycle(
                state = Lifecycle.State.CREATED
            ) {
                // 重建页面用于恢复显示loading和网络错误的弹窗
                if (isShowLoadingDialog) {
                    showLoading()
                }
                if (isShowNetworkErrorDialog) {
                    showNetworkErrorDialog()
                }
                if (isShowQueryLoadingDialog) {
                    showQueryLoading()
                }
            }
        }
        SdkActivityManager.addActivity(this)
    }

    override fun onResume() {
        super.onResume()
        updateStatusBar(isNightModeEnabled())
    }

    override fun onDestroy() {
        // The dialogs are dismissed before super.onDestroy so that none is still attached to this
        // activity's window after it is torn down.
        queryLoadingDialog?.dismiss()
        loadingDialog?.dismiss()
        networkErrorDialog?.dismiss()
        super.onDestroy()
        SdkActivityManager.removeActivity(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWebViewNightModel()
        // Only the explicit NO and YES night values are handled; UI_MODE_NIGHT_UNDEFINED leaves
        // the status bar unchanged.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                updateStatusBar(false)
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                updateStatusBar(true)
            }
        }
    }
    open fun updateWebViewNightModel() {}

    private fun updateStatusBar(darkModel: Boolean) {
        LogX.i(this.TAG, "updateStatusBar darkModel=$darkModel")
        // 非深色模式且 themes 中无对应资源时使用浅色状态栏，YoyoWebActivity 始终使用浅色状态栏
        when {
            !darkModel && !isDrawableInThemes(resources) -> {
                setLightStatusBar() // 设置浅色模式状态栏
            }

            // The canonical names are compared for equality, so only the exact YoyoWebActivity
            // class matches here; subclasses of it take the else branch.
            this.javaClass.canonicalName == YoyoWebActivity::class.java.canonicalName -> {
                setLightStatusBar()
            }
            else -> {
                setNightStatusBar() // 设置深色模式状态栏
            }
        }
    }

    private fun setLightStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#F2F3F6")
        var decorView = window.decorView
        var vis: Int = decorView.systemUiVisibility
        // OR-ing keeps the other visibility bits, such as LAYOUT_FULLSCREEN from onCreate, and
        // asks for dark status bar icons.
        vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = vis
    }

    private fun setNightStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#000000")
        var decorView = window.decorView
        // Setting visibility to 0 clears every flag at once, including LIGHT_STATUS_BAR (giving
        // light icons) and the LAYOUT_FULLSCREEN bit set in onCreate.
        decorView.systemUiVisibility = 0
    }

    private fun isNightModeEnabled(): Boolean {
        // 检查当前是否为夜间模式
        return DeviceUtil.isDarkModeCompat(this)
    }

    protected fun showQueryLoading() {
        try {
            // Once created, the dialog is kept for the life of the activity. Later calls only call
            // show() again when it is hidden, so the callbacks from the first creation stay in
            // effect.
            if (queryLoadingDialog != null) {
                if (queryLoadingDialog?.isShowing != true) {
                    queryLoadingDialog?.show()
                }
                return
            }
            queryLoadingDialog = DialogFactory.createQueryLoadingDialog(this@MallBaseActivity,{
                isShowQueryLoadingDialog = true
            },{
                isShowQueryLoadingDialog = false
            })
            queryLoadingDialog?.show()
        } catch (throwable: Throwable) {
            LogX.e(this.TAG, "showLoading-${throwable.message}")
        }
    }

    /**
     * Returns early for a finishing activity. Once the dialog exists, the actions passed on later
     * calls are ignored, because only the cached instance is shown again. With isReuse false, the
     * flag is never set, so onSaveInstanceState stores false and the dialog is not restored after
     * recreation.
     */
    fun showNetworkErrorDialog(dismissAction: (() -> Unit)? = null, negativeAction: (() -> Unit)? = null, confirmAction: (() -> Unit)? = null, isReuse: Boolean = true) {
        if (this.isFinishing) {
            return
        }
        try {
            // 已经存在则展示
            if (networkErrorDialog != null) {
                if (networkErrorDialog?.isShowing != true) {
                    networkErrorDialog?.show()
                }
                return
            }

            // 创建新弹窗
            networkErrorDialog = DialogFactory.createNetworkErrorDialog(
                this,
                {
                    if (isReuse) {
                        isShowNetworkErrorDialog = true
                    }
                },
                {
                    if (isReuse) {
                        isShowNetworkErrorDialog = false
                    }
                    // The caller's dismiss action runs after the flag is cleared, so by the time
                    // it runs the dialog counts as not showing.
                    dismissAction?.invoke()
                },
                { negativeAction?.invoke() },
                { confirmAction?.invoke() }
            )
            networkErrorDialog?.show()
        } catch (throwable: Throwable) {
            LogX.e(this.TAG, "showNetworkErrorDialog-${throwable.message}")
        }
    }

    /**
     * 显示加载弹窗
     *
     */
    internal fun showLoading() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog?.isShowing != true) {
                    loadingDialog?.show()
                }
                return
            }
            // The text and cancelable setting come from the fields restored in onCreate, so a
            // recreated loading dialog keeps the same content.
            loadingDialog = DialogFactory.createLoadingDialog(this, loadingContentText, loadingCancelable, {
                isShowLoadingDialog = true
            },{
                isShowLoadingDialog = false
            })
            loadingDialog?.show()
        } catch (throwable: Throwable) {
            LogX.e(this.TAG, "showLoading-${throwable.message}")
        }
    }

    /**
     * 布局状态
     *
     */
    interface LayoutState {
        object Loading : LayoutState
        object Success : LayoutState
        object Failed : LayoutState
        object NetworkError : LayoutState
        object NotSupportArea : LayoutState
        object NotSupportChildUse : LayoutState
        object NotSupportChildAccount : LayoutState
        object NoAgreementSigned : LayoutState
    }

    /**
     *
     * Gets title bar.
     *
     */
    private val titleBar: HnTitleBar by lazy {
        // The lookup runs on first access and is then cached. It must run after setContentView has
        // placed a view with id title_bar.
        this.findViewById(id.title_bar)
    }

    /**
     * Init toolbar.
     *
     * @param title 标题栏显示的内容
     */
    protected open fun initToolbar(title: String) {
        titleBar?.let { toolbar ->
            val layTitle = titleBar.layoutParams as ViewGroup.MarginLayoutParams
            // 为状态栏预留顶部间距
            layTitle.topMargin = this.getStatusBarHeight()
            toolbar.setTitle(title)
            toolbar.onLeftIconClick {
                this.finish()
            }
        }
    }

    /**
     * 保存Activity状态
     *
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys must match the ones read in onCreate exactly; a renamed key would read back as
        // false or null there.
        outState.putBoolean("isShowQueryLoadingDialog", isShowQueryLoadingDialog)
        outState.putBoolean("isShowLoadingDialog", isShowLoadingDialog)
        outState.putBoolean("isShowNetworkErrorDialog", isShowNetworkErrorDialog)
        outState.putString("loadingContentText", loadingContentText)
        outState.putBoolean("loadingCancelable", loadingCancelable)
        outState.putBoolean("isShowServerErrorDialog", isShowServerErrorDialog)
    }

    /**
     * Loan core.
     */
    protected val loanCore : WalletMallCore by lazy {
        // Resolved on first access, and the !! throws NullPointerException if WalletServiceManager
        // has no WalletMallCore registered.
        WalletServiceManager.getService(WalletMallCore::class.java)!!
    }

    companion object
}

/**
 * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
 * such resource exists, and that case is mapped to a height of 0 instead of being passed to
 * getDimensionPixelSize.
 */
fun Activity.getStatusBarHeight(): Int {
    val resources = this.resources
    val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId == 0) {
        0
    } else {
        resources.getDimensionPixelSize(resourceId)
    }
}

/**
 * Because the function is inline, the callback body is inlined at the call site. The height is
 * computed by ScreenUtils and passed to the callback right away, not stored.
 */
inline fun Activity.getNavigationBarHeight(callback: (Int) -> Unit) {
    val resources = this.resources
    callback.invoke(ScreenUtils.getNavigationBarHeight(this))
}

/** The url without its dark [flag] and the separator that joined it; other parameters stay. */
internal fun removeDarkModeParam(url: String, flag: String = "darkMode=1"): String =
    url.replace("$flag&", "").replace(Regex("[?&]$flag$"), "")
