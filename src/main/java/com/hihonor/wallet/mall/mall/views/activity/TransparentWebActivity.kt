/*
 * Shows the persistent WebView from PersistentWebViewHolder inside this activity's container,
 * loaded with ApiConfig's web dialog URL. When there is no network at start, it shows a network
 * error dialog instead and attaches the WebView once the listener reports Connected. Back goes
 * first to the page as a JS onBack event, then to the WebView history, and only then finishes. On
 * destroy the WebView is detached, and any configuration change delivered here closes the
 * activity.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.HnActivityManager
import com.hihonor.cloud.common.utils.HnNetworkListenerManager
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.NetworkState
import com.hihonor.hm.h5.container.js.SupportEvents
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.utils.PersistentWebViewHolder
import kotlinx.coroutines.launch

class TransparentWebActivity : MallBaseActivity(),
    HnNetworkListenerManager.NetworkConnectedListener {
    private val webViewContainer: FrameLayout by lazy {
        findViewById(R.id.web_view_container)
    }

    /**
     * Set when the user dismisses the offline dialog without leaving. onResume then finishes if
     * the network is still down, and a reconnect clears the flag.
     */
    private var isCancelNetWork = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.honor_wallet_transparent_web_activity)
        HnActivityManager.addActivity(this)
        HnNetworkListenerManager.addListener(this)
        initView()
    }

    private fun initView() {
        if (!NetUtil.isNetworkConnected()) {
            showNetworkErrorDialog(
                confirmAction = {
                    finish()
                },
                negativeAction = {
                    isCancelNetWork = true
                }
            )
            return
        }
        PersistentWebViewHolder.apply {
            // With no successfully loaded page there is nothing to show, so the activity closes.
            if (!isLoadingSucceed) {
                finish()
                return
            }
            // The holder learns which activity owns the WebView before the page is loaded and
            // attached.
            currentActivity = this@TransparentWebActivity
            preload(ApiConfig.instance.getWebDialogUrl())
            attachTo(webViewContainer)
        }
    }

    override fun onNetworkStateChanged(oldState: NetworkState, newState: NetworkState) {
        // lifecycleScope runs this block on the main thread, which the view changes need, and
        // cancels it once the activity is destroyed.
        lifecycleScope.launch {
            if (newState == NetworkState.Connected) {
                isCancelNetWork = false
                PersistentWebViewHolder.apply {
                    currentActivity = this@TransparentWebActivity
                    preload(ApiConfig.instance.getWebDialogUrl())
                    attachTo(webViewContainer)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogX.i(TAG, "onResume")
        // runCatching stops a failed JS notification from crashing onResume.
        runCatching { PersistentWebViewHolder.webViewWrapper?.notifyJsEvent("onLoanResume", true) }
        LogX.i(TAG, "isCancelNetWork=${isCancelNetWork},isNetworkConnected=${NetUtil.isNetworkConnected()}")
        if (isCancelNetWork && !NetUtil.isNetworkConnected()) {
            finish()
        }
    }

    override fun onBackPressed() {
        LogX.i(TAG, "onBackPressed")
        // With no wrapper, the elvis gives false and back falls through to goBack. Otherwise the
        // page decides, and only a "true" reply finishes the activity.
        val jsDoneEvent =
            PersistentWebViewHolder.webViewWrapper?.notifyJsEvent(SupportEvents.onBack.name, null) { n ->
                LogX.i(TAG, "onBackPressed callback=$n")
                if ("true" == n) {
                    finish()
                }
            } ?: false
        LogX.i(TAG, "onBackPressed jsDoneEvent=$jsDoneEvent")
        if (jsDoneEvent) return
        goBack()
    }

    internal fun goBack() {
        val canGoBack = PersistentWebViewHolder.webViewWrapper?.webView?.canGoBack()
        LogX.i(TAG, "goBack:$canGoBack")
        if (PersistentWebViewHolder.webViewWrapper?.webView?.canGoBack() == true) {
            PersistentWebViewHolder.webViewWrapper?.webView?.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        LogX.i(TAG, "onDestroy")
        // Detaching the shared WebView frees it from this activity so the holder can attach it to
        // another container.
        webViewContainer.removeAllViews()
        HnNetworkListenerManager.removeListener(this)
        HnActivityManager.removeActivity(this)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change that reaches this activity closes it instead of redrawing it.
        finish()
        LogX.i(TAG, "onConfigurationChanged")
    }

    companion object {

        private const val TAG = "HonorWalletWebViewActivity"
    }
}
